/*
 * Builds square thumbnail cells in code, with no layout file. A bind loads a HotPicBean's image
 * URL as a thumbnail and sets a click listener that passes that URL and the item to the onSelected
 * function given to the constructor.
 */
package com.bramerel.app.main.art

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MaterialItem
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import lib.common.utils.ToastUtils

/** The strip of thumbnails under the material screen; a tap hands on the picture and its URL. */
class MaterialAdapter(private val onSelected: (String, MaterialItem) -> Unit) :
    BaseRVAdapter<EmptyHolder, MaterialItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        // 72 dp converted to pixels gives a square cell, while the margins below are 4 raw pixels,
        // not dp.
        val size = ToastUtils.dp(72)
        return EmptyHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(4, 4, 4, 4) }
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        val item = items[position]
        // Only a HotPicBean has a URL. Any other MaterialItem gets an empty string, which is
        // loaded and passed to onSelected as it is.
        val url = (item as? HotPicBean)?.imageUrl ?: ""
        ImageLoader.loadThumb(holder.itemView as ImageView, url)
        holder.itemView.setOnClickListener { onSelected(url, item) }
    }
}
