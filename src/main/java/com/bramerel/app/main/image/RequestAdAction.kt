/*
 * Starts an asynchronous request for the page_ad_save ad, tagged edit_create, on the given
 * manager.
 */
package com.bramerel.app.main.image

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object RequestAdAction : (IMediationMgr)->Unit {
    override fun invoke(mgr: IMediationMgr) {
        mgr.requestAdAsync("page_ad_save", "edit_create")
    }
}
