/*
 * Cuts the person out of a photo and stores the cut-out as a PNG together with its content box.
 * segment decodes the photo scaled, runs foreground on it, takes the box of non-transparent pixels
 * from bounds and saves the cut-out in the cache directory. If any of these steps yields nothing,
 * segment returns null. All work runs on the calling thread.
 */
package com.bramerel.app.main.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.util.saveBitmap
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import lib.common.base.utils.BitmapUtils
import java.io.File

/** Portrait segmentation through the ML Kit: the person of a photo on transparency. Blocking. */
object PortraitSegmenter {
    /** The person of [bitmap] at its size, or null when none is found. */
    fun foreground(bitmap: Bitmap): Bitmap? {
        val setting = MLImageSegmentationSetting.Factory().setExact(false).setAnalyzerType(0).setScene(0).create()
        val analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        val fg = try {
            analyzer.analyseFrame(MLFrame.fromBitmap(bitmap)).get(0)?.foreground
        } finally {
            // stop is in finally, so the analyzer is released even when analyseFrame throws.
            analyzer.stop()
        }
        // A foreground with no pixel of non-zero alpha counts as no person.
        return fg?.takeIf { bounds(it) != null }
    }

    /** The content bounds (left, top, right, bottom) of a picture on transparency, or null. */
    fun bounds(bitmap: Bitmap): IntArray? {
        val w = bitmap.width
        val px = IntArray(w * bitmap.height)
        bitmap.getPixels(px, 0, w, 0, 0, w, bitmap.height)
        // The box starts inverted, with left past the right edge and right before the left edge,
        // so the first opaque pixel sets all four sides; r stays -1 when no pixel is opaque.
        var l = w; var t = bitmap.height; var r = -1; var btm = -1
        for (i in px.indices) if (Color.alpha(px[i]) != 0) {
            // The index is row-major: with w = 4, index 9 is x = 1, y = 2.
            val x = i % w; val y = i / w
            if (x < l) l = x; if (x > r) r = x; if (y < t) t = y; if (y > btm) btm = y
        }
        // Sides are inclusive pixel positions, so a single opaque pixel at (3, 5) gives 3, 5, 3,
        // 5.
        return if (r < 0) null else intArrayOf(l, t, r, btm)
    }

    /** Cuts the person out of the photo at [path] into a PNG in the cache; null when none. */
    fun segment(context: Context, path: String?): PortraitInfo? {
        val bitmap = BitmapUtils.decodeScaledFile(path, 1080, 1920) ?: return null
        val fg = foreground(bitmap) ?: return null
        val box = bounds(fg) ?: return null
        // nanoTime in the name keeps files from separate calls apart.
        val file = File(context.cacheDir, "portrait_${System.nanoTime()}.png")
        if (!saveBitmap(fg, file)) return null
        return PortraitInfo(box[0], box[1], box[2], box[3], file.absolutePath, path!!)
    }
}
