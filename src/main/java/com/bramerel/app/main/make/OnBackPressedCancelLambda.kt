/*
 * Cancel action for the give-up dialog: it only dismisses the dialog, so the user stays on the
 * page.
 */
package com.bramerel.app.main.make

class OnBackPressedCancelLambda(private val giveupDialog: GiveupDialog) : () -> Unit {

    override fun invoke() {
        giveupDialog.dismiss()
    }
}
