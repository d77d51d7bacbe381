/*
 * Releases the mediation ad held under the save-page key when invoked.
 */
package com.bramerel.app.main.puzzle

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object ReleaseAdLambda : Function1<IMediationMgr, Unit> {
    override fun invoke(mgr: IMediationMgr) {
        mgr.releaseAd("page_ad_save")
    }
}
