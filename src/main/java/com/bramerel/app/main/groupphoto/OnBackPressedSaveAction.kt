package com.bramerel.app.main.groupphoto

import com.bramerel.app.main.make.GiveupDialog

class OnBackPressedSaveAction(
    private val dialog: GiveupDialog,
    private val activity: GroupPhotoActivity
) : () -> Unit {
    /**
     * Closes the dialog first, then saves through saveFile.
     */
    override fun invoke() {
        dialog.dismiss()
        activity.saveFile()
    }
}
