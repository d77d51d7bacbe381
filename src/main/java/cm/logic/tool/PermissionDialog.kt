/*
 * Wraps showAgreeDialog under the permission title and passes the callback's two methods by
 * reference. Each call to show builds and shows a fresh dialog.
 */
package cm.logic.tool

import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** Tells why the app needs its permissions; the user agrees or refuses. */
class PermissionDialog(
    private val activity: AppCompatActivity,
    private val text: CharSequence,
    private val callback: IPermissionDialogCallback
) {
    interface IPermissionDialogCallback {
        fun onAgree()
        fun onRefuse()
    }

    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) = showAgreeDialog(
        activity, R.string.permission_dialog_title, text, cancelable, canceledOnTouchOutside,
        callback::onAgree, callback::onRefuse
    )
}
