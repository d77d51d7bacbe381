/*
 * Creates folders, names picture files and writes bitmaps to disk.
 */
package core.shared.app.utils

import android.graphics.Bitmap
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Folder and file helpers for saved pictures. */
object FileUtils {
    @JvmStatic
    fun ensureDir(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    /** A picture name from the current time, e.g. IMG_20240101_120000_123.jpg. */
    @JvmStatic
    fun createFileName(): String =
        "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"

    /**
     * Writes the bitmap (PNG for a .png name or a bitmap with transparency, whatever its name, else
     * JPEG) and returns its path, or null on failure.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, dir: String, name: String): String? = try {
        // The result is ignored; a missing folder surfaces when the stream is opened, and the
        // catch turns that into null.
        ensureDir(dir)
        val file = File(dir, name)
        // A bitmap with alpha saved as photo.jpg still goes out as PNG; quality 95 only matters
        // for JPEG.
        val format = if (name.endsWith(".png", true) || bitmap.hasAlpha()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // use closes the stream even when compress throws.
        file.outputStream().use { bitmap.compress(format, 95, it) }
        file.absolutePath
    } catch (e: Exception) {
        null
    }
}
