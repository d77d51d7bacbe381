/*
 * Gives the withdraw code a post call.
 */
package g.b.k

import cm.largeboard.http.httpRequest
import cm.lib.core.`in`.ICMHttpResult

/** The withdraw manager's name for cm.largeboard.http.httpRequest. */
object HttpRequests {
    /**
     * Forwards the arguments unchanged to httpRequest.
     */
    fun post(url: String, params: Map<String, Any?>, callback: (ICMHttpResult) -> Unit) = httpRequest(url, params, callback)
}
