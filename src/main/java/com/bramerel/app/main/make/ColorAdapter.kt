/*
 * Shows a list of color ints as circular swatches, drawing each through Glide with a circle crop,
 * and marks the row whose color equals the activity's textColor. A row click passes the position,
 * view and color to the optional listener. In this package that listener is ColorSelectListener,
 * which changes textColor and rebinds the list so the marker moves.
 */
package com.bramerel.app.main.make

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.base.OnItemClickListener
import com.bramerel.app.utils.visibleIf

import com.bumptech.glide.Glide

class ColorAdapter(
    private val layoutRes: Int,
    private val listener: OnItemClickListener<Int>?,
    private val activity: TextActivity
) : BaseRVAdapter<ColorVH, Int>() {

    override fun onBindViewHolder(holder: ColorVH, position: Int) {
        val color = getData()[position]
        Glide.with(activity).load(ColorDrawable(getData()[position])).circleCrop()
            .into(holder.getImageColor())
        // The marker is worked out only at bind time, so after textColor changes the rows must be
        // rebound before the marker follows the new color.
        holder.getSelectedView().visibleIf(color == activity.textColor)
        if (listener != null) {
            holder.itemView.setOnClickListener {
                listener.onItemClick(position, it, getData()[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorVH {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        // The holder is created through its (View) constructor
        return ColorVH::class.java.getDeclaredConstructor(View::class.java).newInstance(view)
    }
}
