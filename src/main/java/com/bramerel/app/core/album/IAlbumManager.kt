/*
 * The contract between screens and the album store. A screen registers a listener with its
 * lifecycle owner, triggers loadAlbums, and on onLifecycleReady reads getAlbumList or the chosen
 * album. selectAlbumItem and loadAlbumItem pass one choice from screen to screen through the
 * store.
 */
package com.bramerel.app.core.album

import androidx.lifecycle.LifecycleOwner
import com.huantansheng.easyphotos.models.album.entity.AlbumItem

/** Told when the albums have loaded and the screen that asked for them is still alive. */
interface AlbumLifecycleListener {
    fun onLifecycleReady()
}

/**
 * The device's albums from the media store: first the newest album (every photo, newest first,
 * named text_newest), then one per folder.
 */
interface IAlbumManager {
    fun addLifecycleListener(listener: AlbumLifecycleListener, owner: LifecycleOwner)

    /** Reads the photos of at most [maxBytes] each; [refresh] reads again when already loaded. */
    fun loadAlbums(refresh: Boolean, maxBytes: Long)

    fun getAlbumList(): List<AlbumItem>

    /** Hands the album a screen chose to the screen that shows it. */
    fun selectAlbumItem(albumItem: AlbumItem?)

    /** The album chosen last, else the newest album. */
    fun loadAlbumItem(): AlbumItem?
}
