/*
 * Handles a swatch click by storing the color on TextActivity, then rebinding every row so the
 * marker compares against the new color, then repainting the text field.
 */
package com.bramerel.app.main.make

import android.view.View

import com.bramerel.app.main.base.OnItemClickListener

class ColorSelectListener(private val activity: TextActivity) : OnItemClickListener<Int>() {

    override fun onItemClick(position: Int, view: View, item: Int) {
        activity.textColor = item
        activity.colorAdapter.notifyDataSetChanged()
        activity.refreshBackground()
    }

}
