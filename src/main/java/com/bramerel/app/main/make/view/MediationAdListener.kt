/*
 * Handles ad lifecycle events for the "page_ad_customize" key. A reward marks the selector's ad as
 * pending, and a later close of that ad applies the pending watermark.
 */
package com.bramerel.app.main.make.view

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig

/**
 * 广告监听器
 */
class MediationAdListener internal constructor(private val action: ShowAdAction ) : SimpleMediationMgrListener() {
    override fun onAdClosed(config: IMediationConfig, adInfo: Any?) {
        super.onAdClosed(config, adInfo)
        val selector = action.clickListener.selector
        // Both conditions must hold, so closing the ad without an earlier reward, or closing an ad
        // under another key, leaves the watermark unapplied.
        if (MPWaterMarkSelector.isAdPending(selector) && "page_ad_customize" == config.adKey) {
            MPWaterMarkSelector.getAdListener(selector)?.setState(7)
            MPWaterMarkSelector.applyWatermark(selector, MPWaterMarkSelector.getPendingWatermark(selector))
        }
    }

    override fun onAdReward(config: IMediationConfig, adInfo: Any?) {
        super.onAdReward(config, adInfo)
        if ("page_ad_customize" == config.adKey) {
            MPWaterMarkSelector.setAdPending(action.clickListener.selector,true)
        }
    }
}
