/*
 * Asks the given mediation manager to preload two ad placements, both tagged with the same
 * trigger.
 */
package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object DiyClickedCallback : (IMediationMgr) -> Unit {
    override fun invoke(mgr: IMediationMgr) {
        mgr.requestAdAsync("page_ad_customize", "button_customize")
        mgr.requestAdAsync("page_ad_watermark", "button_customize")
    }
}
