/*
 * Reads the answer text, checks success and reports errors.
 */
package g.b.k

import cm.largeboard.bean.BaseBean
import cm.largeboard.http.getResponseString
import cm.lib.core.`in`.ICMHttpResult
import lib.common.utils.ToastUtils

/** The withdraw manager's answer helpers. */
object HttpUtils {
    fun bodyText(result: ICMHttpResult): String = getResponseString(result)

    /**
     * Only code 1 counts as success; a null bean never does.
     */
    fun isSuccess(bean: BaseBean<*>?): Boolean = bean?.code == 1

    /** Shows the error (msg, else the server's msg) as a toast when there is one, then runs block. */
    fun handleError(bean: BaseBean<*>?, msg: String, block: () -> Unit) {
        // A non-empty msg wins over the server's; if both are empty, no toast appears, but block
        // still runs.
        val text = msg.ifEmpty { bean?.msg.orEmpty() }
        if (text.isNotEmpty()) ToastUtils.showToast(text)
        block()
    }
}
