/*
 * Shows photos in item_image_select cells. Each bind loads the photo's uri into the image, copies
 * the photo's selected flag onto the mark view's selected state, and gives the cell and its
 * position to the base adapter's bindClick. PreviewHolder only looks up the views of a
 * selection-strip cell.
 */
package com.bramerel.app.main.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bramerel.app.R
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import com.huantansheng.easyphotos.models.album.entity.Photo

/** A grid of photos; each cell shows its photo and a mark while the photo is selected. */
class ImageSelectAdapter(photos: ArrayList<Photo>?) :
    BaseRVAdapter<ImageSelectAdapter.Holder, Photo>(photos ?: ArrayList()) {

    class Holder(itemView: View) : EmptyHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val selectMark: View = itemView.findViewById(R.id.selectMark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_select, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val photo = items[position]
        ImageLoader.load(holder.image, photo.uri)
        // The flag is read at bind time. After a photo's selected changes, its cell shows the new
        // state only once that position is rebound.
        holder.selectMark.isSelected = photo.selected
        // Passes the position as it is when the cell is bound.
        bindClick(holder.itemView, position)
    }
}

/** A photo of the selection strip with its remove button. */
class PreviewHolder(itemView: View) : EmptyHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.image)
    val selectView: View = itemView.findViewById(R.id.selectView)
}
