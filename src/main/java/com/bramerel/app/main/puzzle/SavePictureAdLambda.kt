package com.bramerel.app.main.puzzle

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr

class SavePictureAdLambda(
        private val outer: SaveResultHandler,
) : Function1<IMediationMgr, Unit> {
    override fun invoke(mgr: IMediationMgr) {
        val showAd = mgr.showAdPage(
                outer.outer.activity,
                "page_ad_save",
                "save_result",
        )
        outer.outer.activity.showSaveAd(outer.outer.showSaveAd)
        // When the ad shows, saving finishes only after it closes; otherwise it finishes at once.
        if (showAd) {
            CMPuzzleActivity.setAdListener(
                    outer.outer.activity,
                    object : SimpleMediationMgrListener() {
                        override fun onAdClosed(iMediationConfig: IMediationConfig, extra: Any?) {
                            // Closing events for other ad keys do not finish saving.
                            if (iMediationConfig.adKey == "page_ad_save") {
                                outer.outer.activity.finishSaving()
                            }
                        }
                    },
            )
            mgr.addListener(outer.outer.activity, CMPuzzleActivity.adListener(outer.outer.activity))
        } else {
            outer.outer.activity.finishSaving()
        }
    }
}
