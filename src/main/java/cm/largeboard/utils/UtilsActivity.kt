/*
 * Extension helpers for activities and fragments that read the front activity's name, hide the
 * soft keyboard and launch an activity class given as a reified type. Each launcher builds an
 * explicit Intent for T, runs the caller's block on it, then starts it. The fragment and
 * for-result launchers ignore any exception thrown along the way.
 */
package cm.largeboard.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Activity.getTopActivity(): String {
    val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val task = manager.getRunningTasks(1)
    var topActivityName = ""
    try {
        // If there is no task or no top activity, the exception is caught and the empty string is
        // returned.
        topActivityName = task[0].topActivity!!.className
    } catch (e: Exception) {

    }
    return topActivityName
}
fun Activity.hideKeyboard() {
    // Does nothing when the window's soft input mode equals the hidden state.
    if (this.window.attributes.softInputMode !=
        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
    ) {
        val inputMethodManager =
            this.getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager
        // With no focused view there is no window token, so the keyboard is left as it is.
        this.currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(
                it.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
inline fun <reified T> Activity.startPage(block: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    // The block runs after the target class is set, so it can add extras or flags before launch.
    intent.block()
    this.startActivity(intent)
}
inline fun <reified T> startPage(context: Context, block: Intent.() -> Unit = {}) {
    val intent = Intent(context, T::class.java)
    // A context that is not an Activity has no task of its own, so NEW_TASK is required to start
    // an activity from it.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    intent.block()
    context.startActivity(intent)
}
inline fun <reified T> Fragment.startPage(block: Intent.() -> Unit = {}) {
    try {
        val intent = Intent(this.activity, T::class.java)
        intent.block()
        this.startActivity(intent)
    } catch (ex: Exception) {
    }
}
inline fun <reified T> Activity.startPageForResult(requestCode: Int, block: Intent.() -> Unit = {}) {
    try {
        val intent = Intent(this, T::class.java)
        intent.block()
        this.startActivityForResult(intent,requestCode)
    } catch (ex: Exception) {
    }
}
inline fun <reified T> Fragment.startPageForResult(requestCode: Int, block: Intent.() -> Unit = {}) {
    try {
        val intent = Intent(this.activity, T::class.java)
        intent.block()
        this.startActivityForResult(intent,requestCode)
    } catch (ex: Exception) {
    }
}
