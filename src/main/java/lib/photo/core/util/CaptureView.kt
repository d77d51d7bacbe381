package lib.photo.core.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** The view drawn into a bitmap of its size. */
fun View.captureView(): Bitmap =
    Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
