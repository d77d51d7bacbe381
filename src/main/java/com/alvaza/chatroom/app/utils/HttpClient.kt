/*
 * Forwards the url, params and callback unchanged to httpRequest and returns whatever it returns.
 */
package com.alvaza.chatroom.app.utils

import cm.largeboard.http.httpRequest
import cm.lib.core.`in`.ICMHttpResult

/** The quiz code's name for cm.largeboard.http.httpRequest. */
object HttpClient {
    fun request(url: String, params: Map<String, Any?>, callback: (ICMHttpResult) -> Unit) = httpRequest(url, params, callback)
}
