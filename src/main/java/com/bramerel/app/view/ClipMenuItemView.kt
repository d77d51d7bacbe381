package com.bramerel.app.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

/** A mode button of the clip editor; chosen is its selected state. */
class ClipMenuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    fun isChoosed(): Boolean = isSelected
    fun setImage(@DrawableRes res: Int) = setImageResource(res)
    fun setImage(drawable: Drawable?) = setImageDrawable(drawable)
}
