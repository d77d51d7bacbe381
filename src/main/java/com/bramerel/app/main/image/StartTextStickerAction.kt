/*
 * Wraps the activity's text-sticker start as a no-argument function.
 */
package com.bramerel.app.main.image

class StartTextStickerAction(private val activity: EditImageActivity) : () -> Unit {
    override fun invoke() {
        activity.startTextSticker()
    }
}
