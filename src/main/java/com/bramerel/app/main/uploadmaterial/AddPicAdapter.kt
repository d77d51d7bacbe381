package com.bramerel.app.main.uploadmaterial

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.utils.ImageLoader
import com.huantansheng.easyphotos.models.album.entity.Photo

/** The picked photos, each with a remove mark, then an "add" cell (while fewer than [MAX] are picked). */
class AddPicAdapter(private val onAdd: () -> Unit) : RecyclerView.Adapter<AddPicAdapter.Holder>() {
    val photos: MutableList<Photo> = mutableListOf()
    private var onRemoved: (Int, Photo) -> Unit = { _, _ -> }

    class Holder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_pic, parent, false))

    fun setOnPhotoRemovedListener(listener: (Int, Photo) -> Unit) {
        onRemoved = listener
    }

    fun updatePhotos(list: MutableList<Photo>) {
        photos.clear()
        photos.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = photos.size + if (photos.size < MAX) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val photo = photos.getOrNull(position)
        val image = holder.itemView.findViewById<ImageView>(R.id.iv_pic)
        holder.itemView.findViewById<android.view.View>(R.id.tv_add).visibility = if (photo == null) android.view.View.VISIBLE else android.view.View.GONE
        val remove = holder.itemView.findViewById<android.view.View>(R.id.tv_remove)
        remove.visibility = if (photo == null) android.view.View.GONE else android.view.View.VISIBLE
        if (photo == null) {
            image.setImageDrawable(null)
            holder.itemView.setOnClickListener { onAdd() }
            return
        }
        ImageLoader.load(image, photo.uri ?: android.net.Uri.fromFile(java.io.File(photo.path)))
        holder.itemView.setOnClickListener(null)
        remove.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at in photos.indices) {
                val removed = photos.removeAt(at)
                notifyDataSetChanged()
                onRemoved(at, removed)
            }
        }
    }

    companion object {
        /** The picker's cap: at most 10 photos go up at once. */
        const val MAX = 10
    }
}
