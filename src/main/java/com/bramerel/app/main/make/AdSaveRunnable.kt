/*
 * Shows the save-result ad page when run and ties the activity's finishSave to it: the save
 * finishes at once when no ad is shown, and otherwise only after that ad closes. The shown flag is
 * stored on the activity before any listener is set.
 */
package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr

class AdSaveRunnable(private val listener: LoadingSaveListener) : Runnable {
    override fun run() {
        val mediationMgr: IMediationMgr = listener.mgr
        val result = mediationMgr.showAdPage(listener.activity, "page_ad_save", "save_result")
        listener.activity.setAdShown(result)
        if (result) {
            listener.activity.setAdListener(object : SimpleMediationMgrListener() {
                override fun onAdClosed(config: IMediationConfig, adInfo: Any?) {
                    // Only the save ad's close finishes the save; closes for other ad keys that
                    // reach this listener are ignored.
                    if (config.adKey == "page_ad_save") {
                        listener.activity.finishSave()
                    }
                }

                override fun onAdImpression(config: IMediationConfig, adInfo: Any?) {
                    super.onAdImpression(config, adInfo)
                    listener.mgr.requestAdAsync("page_ad_save", "impression")
                }
            })
            mediationMgr.addListener(listener.activity, listener.activity.adListener())
        } else {
            listener.activity.finishSave()
        }
    }

}
