/*
 * Marks the clicked position as selected in the adapter's selector, then tells the selector's item
 * listener, if there is one.
 */
package com.bramerel.app.main.make.view

import android.view.View

class PositionClickListener(private val position: Int, private val adapter: WatermarkAdapter) :
    View.OnClickListener {
    override fun onClick(v: View) {
        MPWaterMarkSelector.setSelectedIndex(adapter.selector, position)
        MPWaterMarkSelector.getItemListener(adapter.selector)?.onSelected( position)
    }
}
