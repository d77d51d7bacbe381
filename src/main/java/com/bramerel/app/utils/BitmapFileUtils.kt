package com.bramerel.app.utils

import android.graphics.Bitmap
import core.shared.app.utils.FileUtils

object BitmapFileUtils {
    /** Writes the bitmap as [dir]/[name] (format by the name's ending); its path, or null. */
    @JvmStatic
    fun saveToFile(dir: String, name: String, bitmap: Bitmap): String? = FileUtils.saveBitmap(bitmap, dir, name)
}
