/*
 * Switches text size and colour together whenever the selected state is set.
 */
package com.bramerel.app.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/** A tab label: its size and colour follow isSelected. */
@SuppressLint("ViewConstructor")
class StateTextView(
    context: Context,
    private val selTextSizePx: Int,
    private val unselTextSizePx: Int,
    private val selColor: Int,
    private val unselColor: Int
) : AppCompatTextView(context) {
    init {
        // Runs the override below once, so a new label starts at the unselected size and colour.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Sizes are taken as raw pixels, so they are not scaled again by font settings.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (selected) selTextSizePx else unselTextSizePx).toFloat())
        setTextColor(if (selected) selColor else unselColor)
    }
}
