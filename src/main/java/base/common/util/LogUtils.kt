/*
 * Two Kotlin objects with @JvmStatic members that Java calls as static methods. LogUtils writes
 * debug lines, and JsonUtils puts values while catching every exception.
 */
package base.common.util

import android.util.Log
import org.json.JSONObject

/** Debug log lines. */
object LogUtils {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun json(tag: String, name: String, obj: JSONObject) = log(tag, "$name: $obj")
}

object JsonUtils {
    /** Puts the value, leaving the object as it was when the key is null or the value unusable. */
    @JvmStatic
    fun put(obj: JSONObject, key: String?, value: Any?) {
        try {
            obj.put(key, value)
        } catch (e: Exception) {
        }
    }
}
