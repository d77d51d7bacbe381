/*
 * Shows a single-choice list of font size names; picking one stores the matching scale through
 * TextSizeUtils and closes the dialog.
 */
package cm.largeboard.main.dialog

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R
import cm.largeboard.utils.TextSizeUtils

/** Lets the user pick the app's font size; the choice is stored and every open screen follows it. */
class SetFontSizeDialog(private val activity: AppCompatActivity) {
    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        // font_size_scales and font_size_names must line up index by index. Each scale must parse
        // as a float, or toFloat throws.
        val scales = activity.resources.getStringArray(R.array.font_size_scales).map { it.toFloat() }
        // If the current scale is not in the list, indexOf gives -1 and no item starts checked.
        AlertDialog.Builder(activity)
            .setTitle(R.string.font_size_title)
            .setSingleChoiceItems(R.array.font_size_names, scales.indexOf(TextSizeUtils.fontScale())) { dialog, which ->
                TextSizeUtils.setFontScale(scales[which])
                // Dismissing on each pick is why the dialog needs no OK button.
                dialog.dismiss()
            }
            .setCancelable(cancelable)
            .create()
            .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
            .show()
    }
}
