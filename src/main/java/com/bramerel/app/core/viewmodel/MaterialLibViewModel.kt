/*
 * Each call returns a new LiveData whose block runs once it is observed, passing that block's
 * scope to fetchMaterialData or downloadMaterialImage. saveImage writes a response body into the
 * picture folder and returns the path.
 */
package com.bramerel.app.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.bramerel.app.bean.ArtItem
import lib.common.base.manager.image.ImageSaver
import lib.photo.core.helper.storage.PathUtils
import lib.shared.config.holder.AppHolder
import okhttp3.ResponseBody
import java.io.File

/** The material library's pages (type 0 matting, 1 stickers, 2 quotes) and its image saving. */
class MaterialLibViewModel : ViewModel() {
    internal val repository by lazy(RepositoryFactory)

    /** One page of the library [type]'s tab [filter] (1-based); null when the server gives nothing. */
    fun fetch(type: Int, page: Int, filter: Int): LiveData<ArtItem?> = liveData { fetchMaterialData(this, type, page, filter) }

    /** Saves the picture at [url] into the picture folder; the saved path, or "" on failure. */
    fun download(url: String, pageType: Int): LiveData<String> = liveData { downloadMaterialImage(this, url, pageType) }

    /** Writes [body] into the app's picture folder and lists it in the gallery. */
    internal fun saveImage(url: String, body: ResponseBody?, pageType: Int): String = try {
        // With pageType 1 and a URL ending in /a.png?x=1, the name is material_1_a.png, so saving
        // the same picture again overwrites the earlier file.
        val name = "material_${pageType}_" + url.substringAfterLast('/').substringBefore('?')
        val file = File(PathUtils.pictureDir(AppHolder.getApplication()), name)
        // A null body throws here and, like any write failure, makes the result "".
        body!!.use { file.writeBytes(it.bytes()) }
        ImageSaver.markSaved(file.absolutePath)
        file.absolutePath
    } catch (e: Exception) {
        ""
    }
}
