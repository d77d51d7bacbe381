package com.alvaza.chatroom.app.core.setting

import cm.lib.core.`in`.ICMHttpResult
import com.alvaza.chatroom.app.bean.BaseBean
import g.c.d.b.j_2

internal class SubmitSuggestResultCallback(
    private val result: ICMHttpResult,
    private val bean: BaseBean<*>?
) : j_2.a<SettingListener> {
    override fun a(listener: SettingListener) {
        // Reports true only when X7() holds, a bean was parsed, code is 1 and msg is exactly
        // "success".
        listener.onSubmitSuggestResult(
            result.X7() && bean != null && bean.code == 1 && "success" == bean.msg
        )
    }

}
