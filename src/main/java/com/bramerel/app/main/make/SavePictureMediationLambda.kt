/*
 * Requests the save ad slot asynchronously, tagged with button_save instead of the page-level
 * make_pic tag.
 */
package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object SavePictureMediationLambda : Function1<IMediationMgr, Unit> {

    override fun invoke(mgr: IMediationMgr) {
        mgr.requestAdAsync("page_ad_save",
            "button_save")
    }
}
