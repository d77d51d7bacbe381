/*
 * Backs subclass adapters with one mutable row list, shared as items, datas and getData(), plus a
 * click listener that bindClick hooks to each row. setData either redraws everything or, given an
 * item callback, diffs the old rows against the new list and dispatches only what changed.
 */
package com.bramerel.app.main.base

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over [items]; with a diff callback, [setData] animates only the changed rows. */
abstract class BaseRVAdapter<VH : RecyclerView.ViewHolder, T>(
    val items: MutableList<T> = mutableListOf(),
    private val diffCallback: DiffUtil.ItemCallback<T>? = null
) : RecyclerView.Adapter<VH>() {
    protected var itemClickListener: OnItemClickListener<T>? = null

    val datas: MutableList<T> get() = items

    fun getData(): MutableList<T> = items

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        itemClickListener = listener
    }

    fun setData(list: List<T>) {
        val diff = diffCallback
        if (diff == null) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
            return
        }
        // The old rows are copied first because items is cleared and refilled below, and the diff
        // must be dispatched only after items already holds the new list.
        val old = items.toList()
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(o: Int, n: Int) = diff.areItemsTheSame(old[o]!!, list[n]!!)
            override fun areContentsTheSame(o: Int, n: Int) = diff.areContentsTheSame(old[o]!!, list[n]!!)
        })
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    /** Binds a row's click to the listener with the row's item. */
    protected fun bindClick(view: View, position: Int) {
        // The position is captured when the row is bound, and the item is read from items at tap
        // time.
        view.setOnClickListener { itemClickListener?.onItemClick(position, it, items[position]) }
    }

    override fun getItemCount() = items.size
}

abstract class OnItemClickListener<T> {
    abstract fun onItemClick(position: Int, view: View, data: T)
}
