/*
 * Passes a feedback submission result to a settings listener. It counts as success only when HTTP
 * succeeded and the body has code 1 and message "success".
 */
package cm.largeboard.core.setting

import cm.largeboard.bean.BaseBean
import cm.lib.core.`in`.ICMHttpResult
import cm.lib.core.`in`.ICMObserver

class SubmitCallback(
    private val httpResult: ICMHttpResult,
    private val bean: BaseBean<Any>?
) : ICMObserver.ICMNotifyListener<ISettingListener> {
    override fun onNotify(listener: ISettingListener) {
        val success = httpResult.isSuccess() && bean?.code == 1 && bean.msg == "success"
        listener.onSubmitSuggest(success)
    }
}
