/*
 * Begins replacing the selected puzzle piece by registering a photo callback and then launching
 * the picker.
 */
package com.bramerel.app.main.puzzle

class ReplaceLambda(
        val activity: CMPuzzleActivity,
) : () -> Unit {
    override fun invoke() {
        if (CMPuzzleActivity.selectedIndex(activity) < 0) {
            return
        }
        // The callback is set before the launch so that the picker result can reach it.
        CMPuzzleActivity.setPhotoCallback(
                activity,
                ReplacePhotoLambda(this),
        )
        activity.photoPicker().launch(Unit)
    }
}
