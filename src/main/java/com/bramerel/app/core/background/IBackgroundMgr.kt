/*
 * Downloads material pictures into the app cache and tells listeners the outcome. A file's
 * location is derived from its type and URL, so getCachedPath finds it again without any index,
 * and a non-empty file there counts as cached. downloadPic fetches on a main-thread coroutine,
 * writes on the IO dispatcher, then calls every listener on the main thread with the path or null.
 * Listeners sit in a synchronized list without duplicates. setAtTop and isAtTop share one volatile
 * flag.
 */
package com.bramerel.app.core.background

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bramerel.app.core.http.download
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.shared.config.holder.AppHolder
import java.io.File

/** Download events of the material downloader. */
interface IBackgroundListener {
    /** A download ended: the local file, or null when it failed. */
    fun onDownloadComplete(imagePath: String?) {}
    fun onTryAgain() {}
}

/**
 * The material downloader: fetches a picture once into the cache folder of its material type
 * (1 sticker, 6 background) and tells every listener when a download ends. The sticker panel knows
 * it as DownloadManager (getCachePath/download), the background panel as this.
 */
interface IBackgroundMgr {
    /** The cached file of [url], or null when it isn't downloaded yet. */
    fun getCachedPath(ctx: Context, type: Int, url: String?): String?
    fun downloadPic(url: String?, type: Int)
    fun addListener(l: IBackgroundListener)
    /** The listener stays until [owner] is destroyed. */
    fun addListener(owner: LifecycleOwner, l: IBackgroundListener)
    fun removeListener(l: IBackgroundListener)
    /** Whether the open material list is scrolled to its top (the panel may then be dragged). */
    fun setAtTop(atTop: Boolean)
    fun isAtTop(): Boolean

    fun getCachePath(ctx: Context, type: Int, url: String?) = getCachedPath(ctx, type, url)
    fun download(url: String?, type: Int) = downloadPic(url, type)
}

class BackgroundMgr : IBackgroundMgr {
    private val listeners = mutableListOf<IBackgroundListener>()
    @Volatile private var atTop = true

    /**
     * Type 6 and a URL ending in /a.png give cacheDir/material_6/<hex of the URL's
     * hashCode>_a.png. The hash prefix means two URLs ending in the same name usually land in
     * different files.
     */
    private fun fileOf(ctx: Context, type: Int, url: String) =
        File(File(ctx.cacheDir, "material_$type"), Integer.toHexString(url.hashCode()) + "_" + url.substringAfterLast('/'))

    override fun getCachedPath(ctx: Context, type: Int, url: String?): String? {
        url ?: return null
        // length() is 0 for a missing file as well as an empty one, so both return null.
        return fileOf(ctx, type, url).takeIf { it.length() > 0 }?.absolutePath
    }

    override fun downloadPic(url: String?, type: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val path = url?.let {
                val bytes = download(it).first() ?: return@let null
                withContext(Dispatchers.IO) {
                    val file = fileOf(AppHolder.getApplication(), type, it)
                    file.parentFile?.mkdirs()
                    file.writeBytes(bytes)
                    file.absolutePath
                }
            }
            // Every listener receives every download's result, whatever URL it asked for. The copy
            // taken under the lock lets a listener remove itself while it is being called.
            synchronized(listeners) { listeners.toList() }.forEach { it.onDownloadComplete(path) }
        }
    }

    override fun addListener(l: IBackgroundListener) {
        synchronized(listeners) { if (l !in listeners) listeners += l }
    }

    override fun addListener(owner: LifecycleOwner, l: IBackgroundListener) {
        addListener(l)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_DESTROY) removeListener(l) })
    }

    override fun removeListener(l: IBackgroundListener) {
        synchronized(listeners) { listeners -= l }
    }

    override fun setAtTop(atTop: Boolean) {
        this.atTop = atTop
    }

    override fun isAtTop() = atTop
}
