/*
 * Callback that only closes the give-up dialog and leaves the editor open.
 */
package com.bramerel.app.main.image

import com.bramerel.app.main.make.GiveupDialog

class DismissOnlyAction(
    private val dialog: GiveupDialog
) : ()->Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
