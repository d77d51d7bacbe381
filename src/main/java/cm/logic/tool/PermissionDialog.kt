package cm.logic.tool

import androidx.appcompat.app.AlertDialog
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

    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_dialog_title)
            .setMessage(text)
            .setPositiveButton(R.string.dialog_agree) { _, _ -> callback.onAgree() }
            .setNegativeButton(R.string.dialog_refuse) { _, _ -> callback.onRefuse() }
            .setOnCancelListener { callback.onRefuse() }
            .setCancelable(cancelable)
            .create()
            .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
            .show()
    }
}
