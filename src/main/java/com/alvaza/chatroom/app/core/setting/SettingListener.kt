/*
 * Receives the outcome of SettingApi.submitSuggest as a single success flag.
 */
package com.alvaza.chatroom.app.core.setting

interface SettingListener {
    fun onSubmitSuggestResult(success: Boolean)
}
