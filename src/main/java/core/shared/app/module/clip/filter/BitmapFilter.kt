/*
 * Turns a grey mask into a tinted overlay bitmap.
 */
package core.shared.app.module.clip.filter

import android.graphics.Bitmap
import android.graphics.Color

/** Filters for the cut-out preview. */
object BitmapFilter {
    object Effect {
        /** The grey mask as a see-through tint: the brighter the mask, the stronger the colour. */
        @JvmStatic
        fun process(mask: Bitmap): Bitmap? {
            val w = mask.width
            val h = mask.height
            val pixels = IntArray(w * h)
            // Reads every pixel into one row-major array of width times height ints.
            mask.getPixels(pixels, 0, w, 0, 0, w, h)
            for (i in pixels.indices) {
                // Alpha comes from the red channel times 3/5, so red 255 gives alpha 153 and red 0
                // gives a fully transparent pixel; the colour is fixed.
                pixels[i] = Color.argb(Color.red(pixels[i]) * 3 / 5, 0x00, 0xC8, 0xFF)
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        }
    }
}
