/*
 * Saves cut-out bitmaps as files in the app cache.
 */
package core.shared.app.helper.image

import android.content.Context
import android.graphics.Bitmap
import core.shared.app.utils.BitmapUtils
import core.shared.app.utils.FileUtils
import java.io.File

/** Keeps cut-outs in the cache's clip folder. */
object ImageSaver {
    object Saver {
        /** Writes the cut-out turned by [degrees] as a PNG (keeping its transparency); its path, or null. */
        @JvmStatic
        fun save(context: Context, bitmap: Bitmap?, degrees: Int): String? {
            // A null bitmap gives null; degrees 0 writes the given bitmap itself.
            val rotated = BitmapUtils.rotate(bitmap, degrees) ?: return null
            val dir = context.cacheDir.absolutePath + File.separator + "clipTempDir"
            // The millisecond time keeps names apart, and the .png ending makes FileUtils choose
            // PNG; the folder is created there.
            return FileUtils.saveBitmap(rotated, dir, "clip_" + System.currentTimeMillis() + ".png")
        }
    }
}
