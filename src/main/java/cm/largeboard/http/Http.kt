/*
 * Wraps the app's HttpClient for the managers. httpRequest posts and relays the result, and the
 * helpers turn a result into text and test a parsed envelope for success.
 */
package cm.largeboard.http

import app.core.ObjectFactory
import app.core.http.api.HttpCallback
import app.core.http.api.HttpClient
import cm.largeboard.bean.BaseBean
import cm.lib.core.`in`.ICMHttpResult

/**
 * The managers' request: a form POST (encrypted, like every HttpClient convenience call) through
 * the app's HttpClient. The callback gets the result on the main thread, a failed one as well;
 * an empty url gets no callback (HttpRequester's rule).
 */
fun httpRequest(url: String, params: Map<String, Any?>, callback: (ICMHttpResult) -> Unit) {
    ObjectFactory.getInstance().createInstance(HttpClient::class.java)
        .postAsync(url, params.mapValues { it.value.toString() }, null, null, object : HttpCallback {
            override fun onRequestToBufferByPostAsyncComplete(url: String?, params: Map<String, String>?, tag: Any?, result: ICMHttpResult) =
                callback(result)
        })
}

/** The answer body as text, "" when there is none. */
fun getResponseString(result: ICMHttpResult): String = result.responseBody?.toString(Charsets.UTF_8) ?: ""

fun ICMHttpResult.bodyString(): String = getResponseString(this)

/** Runs block when the envelope says OK (code 1). */
fun <T> BaseBean<T>?.success(block: () -> Unit) {
    // A null envelope, or any code other than 1, skips block.
    if (this?.code == 1) block()
}
