/*
 * Brings the shared BaseListAdapter into this package by alias and declares the row-click
 * callback, which gives the position, the view and the row's text.
 */
package base.photo.app.main.list

import android.view.View

typealias BaseListAdapter<VH, T> = com.bramerel.app.main.base.BaseListAdapter<VH, T>

/** A click on a row holding [data]. */
interface ItemSelectedCallback {
    fun onItemClick(position: Int, view: View, data: String)
}
