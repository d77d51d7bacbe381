/*
 * Shows the customize ad page and listens to its lifecycle. If the page cannot be shown, it
 * applies the pending watermark at once, as the close handler would.
 */
package com.bramerel.app.main.make.view

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cm.tt.cmmediationchina.core.`in`.IMediationMgr

class ShowAdAction(internal val clickListener: SaveClickListener) : (IMediationMgr) -> Unit{
    override fun invoke(mgr: IMediationMgr) {
        if (mgr.showAdPage(clickListener.context as Activity, "page_ad_customize", "make_pic")) {
            mgr.addLifecycleListener(  MediationAdListener(this), clickListener.context as FragmentActivity)
        } else {
            MPWaterMarkSelector.getAdListener(clickListener.selector)?.setState(7)
            MPWaterMarkSelector.applyWatermark( clickListener.selector, MPWaterMarkSelector.getPendingWatermark(clickListener.selector))
        }
        // Requests another ad under the same key whether or not one was shown.
        mgr.requestAdAsync("page_ad_customize", "watermark_save1")
    }
}
