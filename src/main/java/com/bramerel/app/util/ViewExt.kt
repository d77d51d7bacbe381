package com.bramerel.app.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import core.shared.app.utils.FileUtils
import java.io.File

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** This many dp in px. */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Writes the bitmap to [file] (PNG for a .png name); false on failure. */
fun saveBitmap(bmp: Bitmap, file: File): Boolean = FileUtils.saveBitmap(bmp, file.parent ?: ".", file.name) != null
