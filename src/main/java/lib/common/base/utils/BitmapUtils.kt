/*
 * Decodes pictures from paths, either at a given sample size or fitted into a box, and draws a
 * watermark onto a mutable bitmap. saveToFile saves a bitmap and then runs a media scan on it.
 * decodeBitmap and loadScaledBitmap only forward to the two decoders.
 */
package lib.common.base.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/** Decoding pictures from files and drawing the watermark on them. */
object BitmapUtils {
    /** Decodes the file at 1/[sampleSize] of its size; null when it is not a picture. */
    @JvmStatic
    fun decodeFile(path: String?, sampleSize: Int = 1): Bitmap? {
        path ?: return null
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    /** Decodes the file scaled down, keeping its shape, to fit within [maxWidth] x [maxHeight]. */
    @JvmStatic
    fun decodeScaledFile(path: String?, maxWidth: Int, maxHeight: Int): Bitmap? {
        path ?: return null
        // This first pass reads only the size. For a file that is not a picture the sizes come
        // back as -1, so the loop is skipped and decodeFile returns null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample while halving again still covers the box in both directions, so the
        // decoded picture is never smaller than the box. Example: 4000x3000 into 1000x1000 gives
        // sample 2 (2000x1500), since sample 4 would be only 750 high.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val bitmap = decodeFile(path, sample) ?: return null
        // Then scales by the tighter ratio and never scales up. Example: 2000x1500 gets min(1,
        // 0.5, 0.67) = 0.5, which gives 1000x750; each side stays at least 1 px.
        val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }

    /**
     * Draws [watermark] scaled to [size] px wide at ([x], [y]) on [target], which must be mutable;
     * nothing is drawn without a watermark. [recycleWatermark] frees the watermark afterwards.
     */
    @JvmStatic
    fun drawWatermark(watermark: Bitmap?, target: Bitmap, size: Int, x: Int, y: Int, recycleWatermark: Boolean): Bitmap {
        if (watermark == null || watermark.isRecycled) return target
        // Keeps the watermark's shape using integer math: a 300x100 watermark at size 150 becomes
        // 50 high. The width floor of 1 avoids dividing by zero.
        val height = size * watermark.height / watermark.width.coerceAtLeast(1)
        Canvas(target).drawBitmap(watermark, null, Rect(x, y, x + size, y + height), Paint(Paint.FILTER_BITMAP_FLAG))
        if (recycleWatermark) watermark.recycle()
        return target
    }

    @JvmStatic
    fun decodeBitmap(path: String?, sampleSize: Int): Bitmap? = decodeFile(path, sampleSize)

    @JvmStatic
    fun loadScaledBitmap(path: String?, maxWidth: Int, maxHeight: Int): Bitmap? = decodeScaledFile(path, maxWidth, maxHeight)
    /** Writes the picture into [dir] under a fresh name and lists it in the gallery; its path, or null on failure. */
    @JvmStatic
    fun saveToFile(context: android.content.Context, bitmap: Bitmap, dir: String): String? =
        core.shared.app.utils.FileUtils.saveBitmap(bitmap, dir, core.shared.app.utils.FileUtils.createFileName())?.also { app.util.MediaUtils.scanFile(context, it) }
}
