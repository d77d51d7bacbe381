/*
 * Asynchronously requests the watermark, customize and save ad slots when the make-picture page is
 * used. All three share the same make_pic tag as their second argument.
 */
package com.bramerel.app.main.make

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

object RequestAdLambda : Function1<IMediationMgr, Unit> {

    override fun invoke(mgr: IMediationMgr) {
        // 制作页水印广告请求
        mgr.requestAdAsync(
            "page_ad_watermark",
            "make_pic"
        )
        // 制作页定制化广告
        mgr.requestAdAsync(
            "page_ad_customize",
            "make_pic"
        )
        // 制作页保存合图广告请求
        mgr.requestAdAsync(
            "page_ad_save",
            "make_pic"
        )
    }
}
