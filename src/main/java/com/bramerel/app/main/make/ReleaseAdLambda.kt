package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object ReleaseAdLambda : Function1<IMediationMgr, Unit> {

    /**
     * Releases the customize and save slots. Keys must match those used in requestAdAsync.
     */
    override fun invoke(it: IMediationMgr) {
        it.releaseAd("page_ad_customize")
        it.releaseAd("page_ad_save")
    }
}
