/*
 * Sends the logout request and reports the result through logoutResult. It posts true only when
 * the body is JSON whose code is 1, and false otherwise.
 */
package cm.largeboard.core.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cm.largeboard.core.ApiConfig
import cm.largeboard.http.httpRequest
import org.json.JSONObject

class LogoutViewModel : ViewModel() {

    val logoutResult = MutableLiveData<Boolean>()

    fun logout() {
        httpRequest(ApiConfig.api("/api/v1/reading_news_elder/video_editor/logout"), mapOf()) {
            val data = it.getResponseBody()?.toString(Charsets.UTF_8)
            if (data != null) {
                try {
                    // optInt returns 0 when code is missing, so that case counts as failure.
                    if (JSONObject(data).optInt("code") == 1) {
                        logoutResult.postValue(true)
                        // Returning here skips the false post below.
                        return@httpRequest
                    }
                } catch (e: Exception) {
                    // 解析失败按注销失败处理
                }
            }
            logoutResult.postValue(false)
        }
    }

}
