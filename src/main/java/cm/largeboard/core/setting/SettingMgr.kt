/*
 * Sends logout and feedback requests, parses each reply body into a BaseBean, and broadcasts the
 * outcome through the inherited notifyListener. Each callback object gets the raw HTTP result
 * together with the parsed bean and decides success itself.
 */
package cm.largeboard.core.setting

import cm.largeboard.bean.BaseBean
import cm.largeboard.core.ApiConfig
import cm.largeboard.http.bodyString
import cm.largeboard.http.httpRequest
import cm.lib.core.im.CMObserver
import com.google.gson.Gson

class SettingMgr : CMObserver<ISettingListener>(), ISettingMgr {

    override fun logout() {
        // Logout sends an empty parameter map.
        val map = mutableMapOf<String, Any>()
        httpRequest(ApiConfig.api("/api/v1/reading_news_elder/video_editor/logout"), map) {
            // An empty body or any parsing exception yields a null bean, which the callback then
            // reports as failure instead of throwing.
            val bean: BaseBean<Any>? = try {
                val content = it.bodyString()
                if (content.isNotEmpty())
                    Gson().fromJson<BaseBean<Any>>(content, LogoutBeanToken().type)
                else null
            } catch (e: Exception) {
                null
            }
            notifyListener(LogoutCallback(it, bean))
        }
    }

    override fun submitSuggest(text: String, contact: String) {
        val map = mutableMapOf<String, String>()
        // The text and contact values are sent unchanged, so empty strings are sent as well.
        map["text"] = text
        map["contact"] = contact

        httpRequest(
            ApiConfig.api("/api/v1/reading_news_elder/video_editor/user_back/add"),
            map

        ) {
            val bean: BaseBean<Any>? = try {
                val content = it.bodyString()
                if (content.isNotEmpty())
                    Gson().fromJson<BaseBean<Any>>(content, SubmitBeanToken().type)
                else null
            } catch (e: Exception) {
                null
            }
            notifyListener(SubmitCallback(it, bean))
        }
    }
}
