/*
 * Callback that closes the give-up dialog and then leaves the editor through its exit helper.
 */
package com.bramerel.app.main.image

import com.bramerel.app.main.make.GiveupDialog

class DismissGiveupAction(
    private val dialog: GiveupDialog,
    private val activity: EditImageActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        EditImageActivity.exitEditor(activity)
    }
}
