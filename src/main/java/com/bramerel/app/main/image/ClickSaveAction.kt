/*
 * Callback that closes the give-up dialog and then simulates a tap on the editor's save text.
 */
package com.bramerel.app.main.image

import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.main.make.GiveupDialog

class ClickSaveAction(
    private val dialog: GiveupDialog,
    private val activity: EditImageActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        // The safe call skips the click when no tv_save view is found, but the dialog is already
        // closed.
        activity.findViewById<TextView?>(R.id.tv_save)?.performClick()
    }
}
