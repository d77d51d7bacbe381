/*
 * Shows the privacy-policy prompt through showAgreeDialog under the policy title.
 */
package cm.logic.tool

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

    /**
     * The agreed flag is saved through PermissionUtils before callback.onAgree runs, so the
     * callback already sees it set. A refusal saves nothing.
     */
    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) = showAgreeDialog(
        activity, R.string.policy_dialog_title, text, cancelable, canceledOnTouchOutside,
        { PermissionUtils.setPolicyAgreed(true); callback.onAgree() }, callback::onRefuse
    )
}
