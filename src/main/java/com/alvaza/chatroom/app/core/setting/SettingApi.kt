/*
 * Combines stored setting flags with a feedback call whose outcome reaches registered
 * SettingListeners rather than being returned.
 */
package com.alvaza.chatroom.app.core.setting

import cm.lib.core.`in`.ICMObserver

/** The quiz app's settings: stored flags and the feedback call (result to SettingListener). */
interface SettingApi : ICMObserver<SettingListener> {
    var playSoundEffect: Boolean
    var showReminder: Boolean

    fun submitSuggest(text: String, contact: String)

    fun isExtraInfoOpened(): Boolean

    fun openExtraInfo()
}
