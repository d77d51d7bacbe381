/*
 * Holder for a colour swatch row that gives access to its colour image and its selection marker;
 * both getters search the item view on every call.
 */
package com.bramerel.app.main.make

import android.view.View
import android.widget.ImageView
import com.bramerel.app.R
import com.bramerel.app.utils.EmptyHolder

/** A colour swatch row (item_list_text_color). */
class ColorVH(view: View) : EmptyHolder(view) {
    fun getImageColor(): ImageView = itemView.findViewById(R.id.imageColor)
    fun getSelectedView(): View = itemView.findViewById(R.id.viewSelected)
}
