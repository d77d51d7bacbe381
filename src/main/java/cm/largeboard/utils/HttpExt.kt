package cm.largeboard.utils

import cm.lib.core.`in`.ICMHttpResult

/** cm.largeboard.http.httpRequest with the url as receiver. */
fun String.httpRequest(params: Map<String, Any?>, callback: (ICMHttpResult) -> Unit) =
    cm.largeboard.http.httpRequest(this, params, callback)
