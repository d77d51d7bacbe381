package com.alvaza.chatroom.app.core.setting

import cm.lib.core.`in`.ICMHttpResult
import com.alvaza.chatroom.app.bean.BaseBean
import cm.lib.core.`in`.ICMObserver

internal class SubmitSuggestResultCallback(
    private val result: ICMHttpResult,
    private val bean: BaseBean<*>?
) : ICMObserver.ICMNotifyListener<SettingListener> {
    override fun onNotify(listener: SettingListener) {
        // Reports true only when isSuccess() holds, a bean was parsed, code is 1 and msg is exactly
        // "success".
        listener.onSubmitSuggestResult(
            result.isSuccess() && bean != null && bean.code == 1 && "success" == bean.msg
        )
    }

}
