package cm.largeboard.main.dialog

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** Lets the user pick the app's font size. */
class SetFontSizeDialog(private val activity: AppCompatActivity) {
    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.font_size_title)
            .setCancelable(cancelable)
            .create()
            .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
            .show()
    }
}
