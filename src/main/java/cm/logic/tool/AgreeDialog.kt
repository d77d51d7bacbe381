/*
 * Builds the two-button agreement dialog that PermissionDialog and PolicyDialog share, routing
 * both buttons and any cancel to the caller's lambdas.
 */
package cm.logic.tool

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** A titled text the user agrees to or refuses; cancelling counts as refusing. */
internal fun showAgreeDialog(
    activity: AppCompatActivity, title: Int, text: CharSequence, cancelable: Boolean,
    canceledOnTouchOutside: Boolean, onAgree: () -> Unit, onRefuse: () -> Unit
) {
    // Outside-touch dismissal is set on the built dialog because the builder only takes
    // cancelable. Either cancel path ends in onRefuse.
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(text)
        .setPositiveButton(R.string.dialog_agree) { _, _ -> onAgree() }
        .setNegativeButton(R.string.dialog_refuse) { _, _ -> onRefuse() }
        .setOnCancelListener { onRefuse() }
        .setCancelable(cancelable)
        .create()
        .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
        .show()
}
