/*
 * Shows string titles as TextView rows and colours the selector's selected index differently.
 * Clicks go either to the selection change or to the callback.
 */
package com.bramerel.app.main.make.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.photo.app.main.list.BaseListAdapter
import base.photo.app.main.list.ItemSelectedCallback
import base.photo.app.util.TextHolder

class WatermarkAdapter constructor(
        private val layoutRes: Int,
        private val clickCallback: ItemSelectedCallback?,
        val selector: MPWaterMarkSelector
) : BaseListAdapter<TextHolder, String>() {

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        val title = items[position]
        (holder.itemView as TextView).apply {
            text = title
            // The colour is chosen on each bind, so a row shows a new selection only after it is
            // rebound.
            setTextColor(if (position == MPWaterMarkSelector.getSelectedIndex(selector)) MPWaterMarkSelector.getSelectedTextColor(selector) else MPWaterMarkSelector.getNormalTextColor(selector))
        }

        // The second setOnClickListener replaces this one, so when a callback exists the click
        // goes only to ItemClickListener and the selected index is not changed here.
        holder.itemView.setOnClickListener(PositionClickListener(position, this))
        if (clickCallback != null) {
            holder.itemView.setOnClickListener(
                    ItemClickListener(clickCallback, this, holder, position)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(layoutRes, parent, false)
        // Builds a TextHolder by reflection through its single-View constructor.
        return TextHolder::class.java.getDeclaredConstructor(View::class.java).newInstance(itemView)
    }
}
