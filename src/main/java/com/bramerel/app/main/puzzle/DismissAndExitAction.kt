/*
 * Dismisses the give-up dialog, then leaves the puzzle page, as a no-argument callable action.
 */
package com.bramerel.app.main.puzzle

import com.bramerel.app.main.make.GiveupDialog

class DismissAndExitAction(
    private val dialog: GiveupDialog,
    private val activity: CMPuzzleActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        CMPuzzleActivity.exitPage(activity)
    }
}
