/*
 * Reacts to mediation events for the picture-photo page ad and ignores every other ad key. A
 * reward sets the activity's rewarded flag, an impression requests the same placement again, and
 * closing the ad runs the activity's pending action.
 */
package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import base.photo.app.util.AdManager

class MakePictureAdListener(private val activity: MakePictureActivity) : SimpleMediationMgrListener() {
    override fun onAdClosed(adConfig: IMediationConfig, adInfo: Any?) {
        if (adConfig.adKey == "page_ad_picture_photo" &&
            MakePictureActivity.isAdPending(activity)) {
            // The listener detaches before the action runs, so a later close event cannot reach
            // this listener again.
            AdManager.getInstance().removeListener(this)
            MakePictureActivity.takePendingAction(activity)?.invoke()
        }
    }

    override fun onAdImpression(adConfig: IMediationConfig, adInfo: Any?) {
        if (adConfig.adKey == "page_ad_picture_photo") {
            AdManager.getInstance().requestAdAsync("page_ad_picture_photo", "impression")
        }
    }

    override fun onAdReward(adConfig: IMediationConfig, adInfo: Any?) {
        if (adConfig.adKey == "page_ad_picture_photo") {
            MakePictureActivity.setRewarded(activity, true)
        }
    }
}
