/*
 * Derives the height from the measured width and ratio.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose height is its width divided by [ratio] (width / height). */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    var ratio = 1f
        set(value) {
            field = value
            // The height depends on ratio, so a new value needs a new measure pass.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A non-positive ratio or a zero width falls back to normal measuring; otherwise ratio 2
        // and width 600 give height 300.
        if (ratio <= 0f || width == 0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, (width / ratio).toInt())
    }
}
