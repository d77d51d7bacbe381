/*
 * Releases the customize and save ad slots held by the given mediation manager.
 */
package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object ReleaseAdLambda : Function1<IMediationMgr, Unit> {

    override fun invoke(mgr: IMediationMgr) {
        mgr.releaseAd("page_ad_customize")
        mgr.releaseAd("page_ad_save")
    }
}
