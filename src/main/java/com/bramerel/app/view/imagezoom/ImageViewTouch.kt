/*
 * Keeps the last bitmap handed to setImageBitmap next to the displayed image.
 */
package com.bramerel.app.view.imagezoom

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The editor's picture view: the picture fitted in the view (zooming is not needed here). */
class ImageViewTouch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var bitmap: Bitmap? = null
        /**
         * Only setImageBitmap updates it; setting a drawable or resource leaves the old value.
         */
        private set

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
    }
}
