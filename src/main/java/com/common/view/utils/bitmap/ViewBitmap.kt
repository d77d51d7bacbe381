/*
 * Renders a view into a new bitmap.
 */
package com.common.view.utils.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** The view as it is drawn now, at its own size (at least 1x1). */
fun View.drawViewToBitmap(): Bitmap {
    // createBitmap rejects zero sizes, so a view not yet laid out gives a blank 1x1 bitmap.
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}
