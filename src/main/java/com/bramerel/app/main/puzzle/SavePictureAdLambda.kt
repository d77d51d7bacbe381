/*
 * Shows the save-result ad page and decides when saving finishes. If the ad is shown, a listener
 * finishes saving once the save-page ad closes; otherwise saving finishes at once.
 */
package com.bramerel.app.main.puzzle

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr

class SavePictureAdLambda(
        private val handler: SaveResultHandler,
) : Function1<IMediationMgr, Unit> {
    override fun invoke(mgr: IMediationMgr) {
        val showAd = mgr.showAdPage(
                handler.task.activity,
                "page_ad_save",
                "save_result",
        )
        // This is called whether or not the ad was shown.
        handler.task.activity.showSaveAd(handler.task.showSaveAd)
        if (showAd) {
            CMPuzzleActivity.setAdListener(
                    handler.task.activity,
                    object : SimpleMediationMgrListener() {
                        override fun onAdClosed(iMediationConfig: IMediationConfig, extra: Any?) {
                            // Close events for other ad keys are ignored.
                            if (iMediationConfig.adKey == "page_ad_save") {
                                handler.task.activity.finishSaving()
                            }
                        }
                    },
            )
            // The listener is stored on the activity first, then read back from it for
            // registration.
            mgr.addListener(handler.task.activity, CMPuzzleActivity.adListener(handler.task.activity))
        } else {
            handler.task.activity.finishSaving()
        }
    }
}
