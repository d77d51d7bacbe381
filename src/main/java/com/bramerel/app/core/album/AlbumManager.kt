/*
 * Keeps the device's image albums in memory and tells waiting screens when they are ready.
 * loadAlbums reads the media store only on the first call, on refresh, or when the size cap
 * changes. It then notifies every listener registered since the last load and forgets them,
 * skipping any whose owner is already destroyed. getAlbumList returns the live list, which the
 * next reload clears and refills. loadAlbumItem falls back to the newest album when nothing was
 * selected.
 */
package com.bramerel.app.core.album

import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.util.MediaUtils
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import lib.shared.config.holder.AppHolder
import java.io.File

class AlbumManager : IAlbumManager {
    private val albums = mutableListOf<AlbumItem>()
    private val listeners = mutableListOf<Pair<AlbumLifecycleListener, LifecycleOwner>>()
    private var loaded = false
    /** The size cap the loaded albums were read with; another cap reads them again. */
    private var loadedMaxBytes = Long.MAX_VALUE
    private var selected: AlbumItem? = null

    override fun addLifecycleListener(listener: AlbumLifecycleListener, owner: LifecycleOwner) {
        listeners += listener to owner
    }

    override fun loadAlbums(refresh: Boolean, maxBytes: Long) {
        if (refresh || !loaded || maxBytes != loadedMaxBytes) {
            albums.clear()
            albums += queryAlbums(maxBytes)
            loaded = true
            loadedMaxBytes = maxBytes
        }
        // The list is copied and cleared before any call, so a listener that registers again
        // inside its callback waits for the next load rather than disturbing this loop.
        val ready = listeners.toList()
        listeners.clear()
        ready.forEach { (listener, owner) ->
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) listener.onLifecycleReady()
        }
    }

    /** Rows come newest first; a row without a folder name goes to the folder of its path. */
    private fun queryAlbums(maxBytes: Long): List<AlbumItem> {
        val context = AppHolder.getApplication()
        val newest = AlbumItem(context.getString(R.string.text_newest), null, null)
        val folders = linkedMapOf<String, AlbumItem>()
        MediaUtils.query(context, MediaUtils.TYPE_IMAGE, MediaUtils.SORT_DATE)?.use { cursor ->
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val path = cursor.getString(dataIndex) ?: continue
                val file = File(path)
                // File.length() is 0 for a file that can't be found, so such rows pass the cap.
                if (file.length() > maxBytes) continue
                val photo = Photo(file.name, Uri.fromFile(file), path, file.lastModified(), 0, 0, file.length(), 0, MediaUtils.getMimeType(path))
                val folder = cursor.getString(bucketIndex) ?: file.parentFile?.name ?: ""
                // Folders are keyed by name, so two directories with the same bucket name join one
                // album. Its cover is the first photo seen, which is the newest one.
                folders.getOrPut(folder) { AlbumItem(folder, path, photo.uri) }.addImageItem(photo)
                newest.addImageItem(photo)
            }
        }
        newest.photos.firstOrNull()?.let { newest.coverImagePath = it.path; newest.coverImageUri = it.uri }
        return listOf(newest) + folders.values
    }

    override fun getAlbumList(): List<AlbumItem> = albums

    override fun selectAlbumItem(albumItem: AlbumItem?) {
        selected = albumItem
    }

    override fun loadAlbumItem(): AlbumItem? = selected ?: albums.firstOrNull()
}
