/*
 * Holds a bitmap so that, inside a liveData builder, it can be saved through ImageSaver and the
 * resulting path emitted to observers.
 */
package com.bramerel.app.main.make

import android.graphics.Bitmap

import androidx.lifecycle.LiveDataScope

import lib.photo.core.helper.save.ImageSaver

class SaveViewImageBlock(private val bitmap: Bitmap) {

    suspend fun LiveDataScope<String>.invoke() {
        emit(ImageSaver.saveBitmap(bitmap))
    }
}
