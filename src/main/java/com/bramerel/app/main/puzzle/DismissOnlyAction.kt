/*
 * Callable action that only dismisses the give-up dialog and does nothing else.
 */
package com.bramerel.app.main.puzzle

import com.bramerel.app.main.make.GiveupDialog

class DismissOnlyAction(private val dialog: GiveupDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
