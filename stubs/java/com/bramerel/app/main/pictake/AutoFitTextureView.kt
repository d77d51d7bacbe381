// Stand-in for the camera preview surface (a TextureView fed by the device camera, which no host
// here has): a plain TextureView that keeps the aspect ratio it is given.
package com.bramerel.app.main.pictake

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (ratioWidth > 0 && ratioHeight > 0) setMeasuredDimension(width, width * ratioHeight / ratioWidth)
    }
}
