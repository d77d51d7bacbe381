/*
 * Saves bitmaps through FileUtils into the folder that PathUtils.pictureDir gives, and lists saved
 * files in the media store so they appear in the gallery. Saving and listing are separate calls: a
 * caller saves, then passes the returned path to markSaved or one of its aliases. saveCopy writes
 * into a copy subfolder and is never listed here. The remaining members only forward to these
 * three methods.
 */
package lib.common.base.manager.image

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import app.util.MediaUtils
import core.shared.app.utils.FileUtils
import lib.photo.core.helper.storage.PathUtils
import lib.shared.config.holder.AppHolder
import java.io.File

/** Saves finished pictures into the app's picture folder and lists them in the media store. */
object ImageSaver {
    /** Writes the picture into the app's picture folder; returns its path, or null on failure. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap): String? {
        // Uses the Application rather than a screen's context, so it can be called from anywhere
        // once AppHolder is set.
        val context = AppHolder.getApplication()
        return FileUtils.saveBitmap(bitmap, PathUtils.pictureDir(context).absolutePath, FileUtils.createFileName())
    }

    /** Lists a saved picture in the media store, so the gallery shows it. */
    @JvmStatic
    fun markSaved(path: String?) {
        // A null path, which is what saveBitmap returns on failure, lists nothing.
        path ?: return
        val context = AppHolder.getApplication()
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, File(path).name)
            put(MediaStore.MediaColumns.MIME_TYPE, MediaUtils.getMimeType(path))
        }
        // When the insert throws, the file goes to the media scanner instead, so it still reaches
        // the gallery.
        try {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            MediaUtils.scanFile(context, path)
        }
    }

    /** Writes a plain copy into the app's picture folder without listing it in the gallery. */
    @JvmStatic
    fun saveCopy(context: Context, bitmap: Bitmap): String? =
        FileUtils.saveBitmap(bitmap, File(PathUtils.pictureDir(context), "copy").absolutePath, FileUtils.createFileName())

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()

    /** The saver itself, for callers that reach it through an instance. */
    @JvmStatic
    val instance get() = this

    fun save(bitmap: Bitmap): String? = saveBitmap(bitmap)

    fun notifyGallery(path: String?) = markSaved(path)
    /** The watermarked copy: saved like [saveBitmap]. */
    @JvmStatic
    fun saveBitmapToCache(bitmap: Bitmap): String? = saveBitmap(bitmap)

    @JvmStatic
    fun refreshGallery(path: String?) = markSaved(path)

    /** The clean copy: saved like [saveCopy]. */
    @JvmStatic
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap): String? = saveCopy(context, bitmap)
}
