package com.bramerel.app.main.groupphoto

import com.bramerel.app.main.make.GiveupDialog

class OnBackPressedCancelAction(private val dialog: GiveupDialog) : () -> Unit {

    /**
     * Cancel only closes the dialog; nothing is saved and superOnBackPressed is not called.
     */
    override fun invoke() {
        dialog.dismiss()
    }
}
