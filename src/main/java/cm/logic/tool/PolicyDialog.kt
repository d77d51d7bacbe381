package cm.logic.tool

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.util.PermissionUtils
import cm.largeboard.R

/** Asks the user to agree to the privacy policy; the agreement is stored, so it is asked once. */
class PolicyDialog(
    private val activity: AppCompatActivity,
    private val text: CharSequence,
    private val callback: IPolicyDialogCallback
) {
    interface IPolicyDialogCallback {
        fun onAgree()
        fun onRefuse()
    }

    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.policy_dialog_title)
            .setMessage(text)
            .setPositiveButton(R.string.dialog_agree) { _, _ ->
                PermissionUtils.setPolicyAgreed(true)
                callback.onAgree()
            }
            .setNegativeButton(R.string.dialog_refuse) { _, _ -> callback.onRefuse() }
            .setOnCancelListener { callback.onRefuse() }
            .setCancelable(cancelable)
            .create()
            .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
            .show()
    }
}
