/*
 * Shows the photos of the first album the album manager lists, in a four-column grid of 80 dp
 * center-cropped cells, and passes a tapped photo's path to the callback set by setOnImageLoaded.
 * Loading starts each time the view is attached and runs in the activity's lifecycle scope. It
 * therefore happens only when the context is an AppCompatActivity, and it stops with that
 * activity.
 */
package com.bramerel.app.main.image.background

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ObjectFactory
import com.bramerel.app.core.album.IAlbumManager
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.util.dp
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The user's newest photos in a 4-column grid; a tap hands the photo's path on. */
class BottomAlbumFolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var onImageLoaded: ((String?, Boolean?) -> Unit)? = null
    val recyclerView = RecyclerView(context)
    private val adapter = object : BaseRVAdapter<EmptyHolder, Photo>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmptyHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80.dp)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setPadding(2, 2, 2, 2)
        })

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
            val photo = items[position]
            ImageLoader.load(holder.itemView as ImageView, photo.uri)
            // The second argument is always true here. The listener is read at tap time, so a
            // callback set after binding still takes effect.
            holder.itemView.setOnClickListener { onImageLoaded?.invoke(photo.path, true) }
        }
    }

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnImageLoaded(l: (String?, Boolean?) -> Unit) {
        onImageLoaded = l
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            // The album query runs on the IO dispatcher; setData runs back on the lifecycle
            // scope's main dispatcher.
            val photos = withContext(Dispatchers.IO) {
                val mgr = ObjectFactory.getInstance().createInstance(IAlbumManager::class.java)
                mgr.loadAlbums(false, Long.MAX_VALUE)
                // Only the first album's photos are used. With no album the grid is set to an
                // empty list instead of keeping its old items.
                mgr.getAlbumList().firstOrNull()?.photos?.toMutableList() ?: mutableListOf()
            }
            adapter.setData(photos)
        }
    }
}
