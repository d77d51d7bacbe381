/*
 * Requests the save-page ad asynchronously, tagged with the puzzle_create string, when invoked.
 */
package com.bramerel.app.main.puzzle

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object RequestAdLambda : Function1<IMediationMgr, Unit> {
    override fun invoke(mgr: IMediationMgr) {
        mgr.requestAdAsync("page_ad_save", "puzzle_create")
    }
}
