package com.bramerel.app.main.puzzle

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.main.base.BaseRVAdapter

/** The puzzle's function bar: one labelled button per function, a tap runs it. */
class FuncAdapter : BaseRVAdapter<FuncAdapter.Holder, FuncAdapter.Func>() {
    class Func(@StringRes val name: Int, val action: () -> Unit = NoOpAction)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        setPadding(40, 0, 40, 0)
        setTextColor(ContextCompat.getColor(context, R.color.puzzle_func_text))
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val func = items[position]
        (holder.itemView as TextView).setText(func.name)
        holder.itemView.setOnClickListener { func.action() }
    }
}
