package com.bramerel.app.main.groupphoto

import com.bramerel.app.main.make.GiveupDialog

class OnBackPressedConfirmAction(
    private val dialog: GiveupDialog,
    private val activity: GroupPhotoActivity
) : () -> Unit {
    /**
     * Closes the dialog first, then hands control to superOnBackPressed.
     */
    override fun invoke() {
        dialog.dismiss()
        activity.superOnBackPressed()
    }
}
