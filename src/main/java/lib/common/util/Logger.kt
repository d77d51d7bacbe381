/*
 * Writes debug lines to Logcat under the given tag.
 */
package lib.common.util

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) = android.util.Log.d(tag, msg)
}
