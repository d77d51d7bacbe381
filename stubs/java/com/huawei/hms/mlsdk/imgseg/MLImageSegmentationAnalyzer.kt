// Stand-in for the Huawei ML Kit body segmentation (on-device model with HMS Core, not to be had
// here). The plainest rule in its place: the subject is what differs from the picture's border
// colour, so a person on plain ground comes out and a blank picture gives an empty foreground.
package com.huawei.hms.mlsdk.imgseg

import android.graphics.Bitmap
import android.graphics.Color
import android.util.SparseArray
import com.huawei.hmf.tasks.Task
import com.huawei.hms.mlsdk.common.MLFrame
import kotlin.math.abs

class MLImageSegmentationAnalyzer(val setting: MLImageSegmentationSetting) {
    /**
     * Segments the picture on the calling thread before the task is returned, unlike ML Kit, which
     * analyses asynchronously.
     */
    fun asyncAnalyseFrame(frame: MLFrame?): Task<MLImageSegmentation> = Task.of {
        val bitmap = frame?.readBitmap() ?: throw IllegalArgumentException("no picture in the frame")
        segment(bitmap)
    }

    fun analyseFrame(frame: MLFrame?): SparseArray<MLImageSegmentation> =
        SparseArray<MLImageSegmentation>().apply { frame?.readBitmap()?.let { put(0, segment(it)) } }

    /**
     * Releases nothing, unlike ML Kit's stop.
     */
    fun stop() {}

    /**
     * Never reads setting, so exactness, analyzer type and scene change nothing, unlike ML Kit.
     */
    private fun segment(source: Bitmap): MLImageSegmentation {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        var r = 0L; var g = 0L; var b = 0L; var n = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue
            val c = pixels[y * w + x]
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
        }
        val border = Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
        val fg = IntArray(w * h)
        val mask = IntArray(w * h)
        for (i in pixels.indices) {
            val c = pixels[i]
            val subject = Color.alpha(c) > 0 && abs(Color.red(c) - Color.red(border)) +
                abs(Color.green(c) - Color.green(border)) + abs(Color.blue(c) - Color.blue(border)) > THRESHOLD
            fg[i] = if (subject) c else Color.TRANSPARENT
            mask[i] = if (subject) Color.WHITE else Color.BLACK
        }
        return MLImageSegmentation(
            Bitmap.createBitmap(fg, w, h, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888)
        )
    }

    private companion object {
        /** Sum of the channel differences from the border colour above which a pixel is subject. */
        const val THRESHOLD = 60
    }
}
