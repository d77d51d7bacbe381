/*
 * Dismisses the give-up dialog, then starts a save by tapping the activity's save button.
 */
package com.bramerel.app.main.puzzle

import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.main.make.GiveupDialog

class DismissAndSaveAction(
    private val dialog: GiveupDialog,
    private val activity: CMPuzzleActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        // If no save button view exists, only the dismissal happens.
        activity.findViewById<TextView>(R.id.btn_save)?.performClick()
    }
}
