package com.bramerel.app.main.puzzle

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.main.base.BaseRVAdapter

/** The background colours in a row: a swatch each; a tap frames it and hands its colour on. */
class ColorAdapter(colors: List<Int>, private val onColor: (Int) -> Unit) :
    BaseRVAdapter<ColorAdapter.Holder, Int>(colors.toMutableList()) {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    var selected = -1
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.puzzle_color_size)
        return Holder(View(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = size / 4 }
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        val frame = if (position == selected) ContextCompat.getColor(view.context, R.color.puzzle_color_selected) else items[position]
        view.background = GradientDrawable().apply {
            setColor(items[position])
            setStroke(view.resources.getDimensionPixelSize(R.dimen.puzzle_color_size) / 10, frame)
        }
        view.setOnClickListener {
            val old = selected
            selected = holder.bindingAdapterPosition
            if (old >= 0) notifyItemChanged(old)
            notifyItemChanged(selected)
            onColor(items[selected])
        }
    }
}
