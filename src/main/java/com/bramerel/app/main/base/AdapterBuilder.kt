/*
 * Assembles a BaseRVAdapter from parts. items() fills the adapter's list once when build runs. The
 * binder picks each position's view type, the factory makes the holder for that type, and onBind
 * receives the holder, the item and its position. The factory must return a holder for every type
 * the binder can give.
 */
package com.bramerel.app.main.base

import android.view.ViewGroup
import com.bramerel.app.utils.EmptyHolder

/** Builds an adapter from a holder factory (a holder per view type) and an item binder. */
object AdapterBuilder {
    interface HolderFactory {
        fun create(parent: ViewGroup, viewType: Int): EmptyHolder
    }

    interface ItemBinder<T> {
        fun items(): List<T>
        /**
         * By default every item has type 0, so a single holder kind serves the whole list.
         */
        fun viewType(item: T, position: Int): Int = 0
    }

    fun <T> build(
        holderFactory: HolderFactory,
        itemBinder: ItemBinder<T>,
        onBind: (EmptyHolder, T, Int) -> Unit
    ): BaseRVAdapter<EmptyHolder, T> = object : BaseRVAdapter<EmptyHolder, T>(itemBinder.items().toMutableList()) {
        override fun getItemViewType(position: Int) = itemBinder.viewType(items[position], position)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holderFactory.create(parent, viewType)
        override fun onBindViewHolder(holder: EmptyHolder, position: Int) = onBind(holder, items[position], position)
    }
}
