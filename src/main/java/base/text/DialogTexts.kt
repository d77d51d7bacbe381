/*
 * Returns the permission and policy dialog texts as CharSequence, so any styling in the string
 * resources is kept.
 */
package base.text

import cm.largeboard.R
import lib.shared.config.holder.AppHolder

object DialogTexts {
    fun permissionText(): CharSequence = AppHolder.getApplication().getText(R.string.permission_dialog_text)

    fun policyText(): CharSequence = AppHolder.getApplication().getText(R.string.policy_dialog_text)
}
