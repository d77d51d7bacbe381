/*
 * Leave action for the give-up dialog: it dismisses the dialog, then closes the activity without
 * saving.
 */
package com.bramerel.app.main.make

class OnBackPressedLeaveLambda(
    private val giveupDialog: GiveupDialog,
    private val activity: MakePictureActivity
) : () -> Unit {

    override fun invoke() {
        giveupDialog.dismiss()
        activity.finishWithoutSave()
    }

}
