/*
 * On a save click, starts the ad flow if the selector needs an ad, or else sets the ad listener's
 * state; the adapter's items are shared in both cases.
 */
package com.bramerel.app.main.make.view

import android.content.Context
import android.view.View
import base.photo.app.helper.share.ShareHelper
import base.photo.app.util.AdManager

/**
 * 点击时按需展示广告页
 */
class SaveClickListener internal constructor( val selector : MPWaterMarkSelector, val context: Context?) : View.OnClickListener {
    override fun onClick(v: View) {
        if (MPWaterMarkSelector.needsAd(selector)) {
            // Cleared here so that only this ad's reward sets it again.
            MPWaterMarkSelector.setAdPending(selector, false)
            AdManager.runAd(ShowAdAction(this))
        } else {
            MPWaterMarkSelector.getAdListener(selector)?.setState(7)
        }
        ShareHelper.shareWatermark(context, selector.adapterWatermark.getItems())
    }
}
