/*
 * Decodes, rotates, measures and recycles the bitmaps of the cut-out screens.
 */
package core.shared.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/** The cut-out screens' picture helpers: EXIF rotation, decoding, rotating and content bounds. */
object BitmapUtils {
    /** The EXIF orientation text of the picture, or null when it has none or can't be read. */
    @JvmStatic
    fun readExif(path: String?): String? = exif(path)?.getAttribute(ExifInterface.TAG_ORIENTATION)

    /** The clockwise degrees (0, 90, 180, 270) the picture's EXIF orientation asks for. */
    @JvmStatic
    fun getRotation(path: String?): Int = exif(path)?.rotationDegrees ?: 0

    /**
     * Any exception while opening the file gives null, so readExif answers null and getRotation 0.
     */
    private fun exif(path: String?): ExifInterface? = try {
        path?.let { ExifInterface(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Names the other BitmapUtils in full, since this object has the same name.
     */
    @JvmStatic
    fun decodeSampled(path: String?, width: Int, height: Int): Bitmap? =
        lib.common.base.utils.BitmapUtils.decodeScaledFile(path, width, height)

    /**
     * A null path gives null, as does a file BitmapFactory cannot decode.
     */
    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    /** No picture to use: null, recycled or without pixels. */
    @JvmStatic
    fun isEmpty(bitmap: Bitmap?): Boolean = bitmap == null || bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0

    /** A copy turned clockwise by [degrees]; 0 gives the bitmap itself. */
    @JvmStatic
    fun rotate(bitmap: Bitmap?, degrees: Int): Bitmap? {
        // Any multiple of 360, such as -360, returns the same instance, so recycling the result
        // recycles the input too.
        if (bitmap == null || degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // For 90 or 270 the copy's width and height swap; filtering smooths the turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The box around the non-transparent pixels as [left, top, right, bottom], right and bottom
     * exclusive (a Rect); null when every pixel is transparent or there is no bitmap.
     */
    @JvmStatic
    fun getBounds(bitmap: Bitmap?): IntArray? {
        // isEmpty has ruled out null, so the !! below cannot throw.
        if (isEmpty(bitmap)) return null
        val w = bitmap!!.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // The bounds start inverted, so right stays -1 when no pixel has alpha.
        var left = w; var top = h; var right = -1; var bottom = -1
        for (y in 0 until h) for (x in 0 until w) {
            if (Color.alpha(pixels[y * w + x]) == 0) continue
            if (x < left) left = x
            if (x > right) right = x
            if (y < top) top = y
            if (y > bottom) bottom = y
        }
        // A single visible pixel at x 3, y 5 gives [3, 5, 4, 6].
        return if (right < 0) null else intArrayOf(left, top, right + 1, bottom + 1)
    }

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        // Null and already recycled bitmaps are skipped, so calling it twice is harmless.
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    // The clip editor's names for the same helpers.
    @JvmStatic
    fun loadBitmap(path: String?): Bitmap? = decodeFile(path)

    /**
     * Same result as getBounds.
     */
    @JvmStatic
    fun findContentBounds(bitmap: Bitmap?): IntArray? = getBounds(bitmap)

    /** Nothing drawn: every pixel transparent. */
    fun Bitmap.isBlank(): Boolean = getBounds(this) == null

    fun Bitmap.safeRecycle() = recycle(this)

    @JvmStatic
    fun decodeBitmap(path: String?): Bitmap? = decodeFile(path)

    /** The flag with its bit [bit] turned over. */
    @JvmStatic
    fun toggleFlag(flag: Int, bit: Int): Int = flag xor (1 shl bit)

    /** A bitmap as is, or the picture file at a path. */
    @JvmStatic
    fun toBitmap(source: Any?): Bitmap? = source as? Bitmap ?: decodeFile(source as? String)
}
