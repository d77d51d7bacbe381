/*
 * Forwards a row click to the callback with its position, its view and the adapter item, which is
 * looked up when the click happens.
 */
package com.bramerel.app.main.make.view

import android.view.View
import base.photo.app.main.list.ItemSelectedCallback
import base.photo.app.util.TextHolder

class ItemClickListener(
    private val callback: ItemSelectedCallback,
    private val adapter: WatermarkAdapter,
    private val holder: TextHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.onItemClick(position, v, adapter.items[position])
    }
}
