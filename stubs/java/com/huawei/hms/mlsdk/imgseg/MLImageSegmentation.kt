// Stand-in for the Huawei ML Kit's image segmentation (HMS ML SDK, not served here). The model is
// replaced by a plain rule: a pixel is foreground (the person) when its colour is far from the
// mean colour of the picture's border; the rest is background.
package com.huawei.hms.mlsdk.imgseg

import android.graphics.Bitmap
import android.graphics.Color
import android.util.SparseArray
import com.huawei.hms.mlsdk.common.MLFrame
import kotlin.math.abs

class MLImageSegmentationSetting private constructor(val isExact: Boolean, val analyzerType: Int, val scene: Int) {
    class Factory {
        private var exact = true
        private var type = 0
        private var scene = 0
        fun setExact(exact: Boolean) = apply { this.exact = exact }
        fun setAnalyzerType(type: Int) = apply { this.type = type }
        fun setScene(scene: Int) = apply { this.scene = scene }
        fun create() = MLImageSegmentationSetting(exact, type, scene)
    }
}

/** [foreground]: the person on transparency; [grayscale]: the mask, white where the person is. */
class MLImageSegmentation(val foreground: Bitmap?, val grayscale: Bitmap?, val original: Bitmap?)

class MLImageSegmentationAnalyzer(val setting: MLImageSegmentationSetting) {
    fun analyseFrame(frame: MLFrame): SparseArray<MLImageSegmentation> {
        val src = frame.previewBitmap
        val w = src.width
        val h = src.height
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        var r = 0L; var g = 0L; var b = 0L; var n = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue
            val c = pixels[y * w + x]
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
        }
        val br = (r / n).toInt(); val bg = (g / n).toInt(); val bb = (b / n).toInt()
        val mask = IntArray(w * h)
        for (i in pixels.indices) {
            val c = pixels[i]
            val far = abs(Color.red(c) - br) + abs(Color.green(c) - bg) + abs(Color.blue(c) - bb) > 48
            mask[i] = if (far) Color.WHITE else Color.BLACK
            if (!far) pixels[i] = Color.TRANSPARENT
        }
        val fg = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        val gray = Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888)
        return SparseArray<MLImageSegmentation>().apply { put(0, MLImageSegmentation(fg, gray, src)) }
    }

    fun stop() {}
}
