/*
 * Runnable that passes the activity and the showAd flag to the activity's after-save ad helper.
 */
package com.bramerel.app.main.image

class ShowAdRunnable(
    private val activity: EditImageActivity,
    private val showAd: Boolean
) : Runnable {
    override fun run() {
        EditImageActivity.showAfterSaveAd(activity, showAd)
    }
}
