/*
 * Captures the generic BaseBean<Any> type so Gson can parse feedback replies.
 */
package com.alvaza.chatroom.app.core.setting

import com.alvaza.chatroom.app.bean.BaseBean
import com.google.gson.reflect.TypeToken

internal class SubmitSuggestResponseType : TypeToken<BaseBean<Any>>()
