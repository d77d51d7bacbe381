/*
 * Shared request helper for the quiz managers. It resolves the path through ApiConfig, sends
 * params through HttpClient, and parses the reply into BaseBean<T>.
 */
package com.alvaza.chatroom.app.core

import cm.largeboard.core.ApiConfig
import com.alvaza.chatroom.app.bean.BaseBean
import com.alvaza.chatroom.app.utils.HttpClient
import com.alvaza.chatroom.app.utils.ResultUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Calls a backend path and hands on its envelope on the main thread; null when the call or its parse failed. */
inline fun <reified T> requestBean(path: String, params: Map<String, Any?> = emptyMap(), crossinline block: (BaseBean<T>?) -> Unit) {
    HttpClient.request(ApiConfig.api(path), params) { result ->
        block(try {
            // The reified T inside an anonymous TypeToken keeps the generic type at runtime, so
            // Gson builds data as T. Any exception yields null.
            Gson().fromJson<BaseBean<T>>(ResultUtils.getResponseString(result), object : TypeToken<BaseBean<T>>() {}.type)
        } catch (e: Exception) {
            null
        })
    }
}
