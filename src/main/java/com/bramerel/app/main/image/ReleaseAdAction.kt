/*
 * Releases the ad under the page_ad_save key on the given mediation manager.
 */
package com.bramerel.app.main.image

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object ReleaseAdAction : (IMediationMgr) -> Unit {
    override fun invoke(mgr: IMediationMgr) {
        mgr.releaseAd("page_ad_save")
    }
}
