/*
 * Passes the result straight to the library's getResponseString and returns its string unchanged.
 */
package com.alvaza.chatroom.app.utils

import cm.lib.core.`in`.ICMHttpResult

/** The quiz code's name for cm.largeboard.http.getResponseString. */
object ResultUtils {
    fun getResponseString(result: ICMHttpResult): String = cm.largeboard.http.getResponseString(result)
}
