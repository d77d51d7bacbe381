/*
 * Stores on/off settings in a private shared-preferences file and sends feedback text to a server,
 * reporting the outcome to registered SettingListener observers. The sound and reminder properties
 * read and write through getValue and setValue, while the extra-info flag has its own default of
 * false. submitSuggest posts the text and contact, parses the reply with Gson and passes a
 * SubmitSuggestResultCallback to notifyListener, which decides success for each listener.
 */
package com.alvaza.chatroom.app.core.setting

import android.content.Context
import cm.lib.core.im.CMObserver
import com.alvaza.chatroom.app.bean.BaseBean
import cm.largeboard.core.ApiConfig
import lib.shared.config.holder.AppHolder
import com.alvaza.chatroom.app.utils.HttpClient
import com.alvaza.chatroom.app.utils.ResultUtils
import com.google.gson.Gson

class SettingMgr : CMObserver<SettingListener>(), SettingApi {
    private val sharePreference =
        AppHolder.getApplication().getSharedPreferences("setting_info", Context.MODE_PRIVATE)

    /**
     * Unset keys read as true, so sound effects and reminders count as on until the user turns
     * them off.
     */
    private fun getValue(key: String, defValue: Boolean = true) = sharePreference.getBoolean(key, defValue)

    private fun setValue(key: String, value: Boolean) {
        sharePreference.edit().apply {
            putBoolean(key, value)
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so the getters see a new value immediately.
            apply()
        }
    }

    override var playSoundEffect: Boolean
        get() = getValue(SOUND_EFFECT_KEY)
        set(value) {
            setValue(SOUND_EFFECT_KEY, value)
        }

    override var showReminder: Boolean
        get() = getValue(SHOW_REMINDER_KEY)
        set(value) {
            setValue(SHOW_REMINDER_KEY, value)
        }

    override fun submitSuggest(text: String, contact: String) {
        HttpClient.request(
            ApiConfig.api("/api/v1/reading_news_elder/video_editor/user_back/add"),
            mutableMapOf<String, Any>().also {
                it["text"] = text
                it["contact"] = contact
            }) { result ->
            // An empty or unparsable response leaves the bean null
            val data = try {
                val resultStr = ResultUtils.getResponseString(result)
                if (resultStr.isNotEmpty()) {
                    // The TypeToken subclass keeps the generic BaseBean<Any> type, which erasure
                    // would otherwise lose.
                    Gson().fromJson<BaseBean<Any>>(resultStr, SubmitSuggestResponseType().type)
                } else null
            } catch (ignore: Exception) {
                null
            }
            // Listeners are notified even when parsing failed; the callback then reports false
            // because the bean is null.
            notifyListener(SubmitSuggestResultCallback(result, data))
        }
    }

    override fun isExtraInfoOpened(): Boolean {
        return sharePreference.getBoolean(EXTRA_INFO_STATE_KEY, false)
    }

    override fun openExtraInfo() {
        sharePreference.edit().run {
            putBoolean(EXTRA_INFO_STATE_KEY, true)
            apply()
        }
    }

    companion object {
        const val DEFAULT_TAG = ""

        const val SOUND_EFFECT_KEY = "sound_effect"
        const val SHOW_REMINDER_KEY = "show_reminder"
        const val EXTRA_INFO_STATE_KEY = "extra_info_state"
    }

}
