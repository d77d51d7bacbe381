/*
 * Gives the maker's names for the common ImageSaver and uses "" for a failed save. recordPath
 * turns "" back into null, so a failed save is never listed. saveWithWatermark writes into the
 * unlisted copy folder.
 */
package lib.photo.core.helper.save

import android.content.Context
import android.graphics.Bitmap
import lib.common.base.manager.image.ImageSaver as Saver

/** The maker's save steps over the one ImageSaver: the picture, its gallery listing, a plain copy. */
object ImageSaver {
    /** The saved path, "" when it could not be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap): String = Saver.saveBitmap(bitmap) ?: ""

    @JvmStatic
    fun recordPath(path: String?) = Saver.markSaved(path?.takeIf { it.isNotEmpty() })

    /** The picture as captured without its watermark layer, kept as a copy. */
    @JvmStatic
    fun saveWithWatermark(context: Context, bitmap: Bitmap): String = Saver.saveCopy(context, bitmap) ?: ""
}
