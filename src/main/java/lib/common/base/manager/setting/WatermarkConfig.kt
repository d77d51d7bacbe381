/*
 * Provides the path of the default watermark picture. The first call creates it in the app's
 * private files, and later calls reuse the stored file.
 */
package lib.common.base.manager.setting

import android.content.Context
import android.graphics.Bitmap
import core.shared.app.utils.FileUtils
import java.io.File

/** The watermark drawn on saved pictures. */
object WatermarkConfig {
    private const val NAME = "default_watermark.png"

    /** The default watermark's file, written on first use: a plain translucent white band. */
    @JvmStatic
    fun getDefaultLocalPath(context: Context): String? {
        val dir = File(context.filesDir, "watermark")
        val file = File(dir, NAME)
        // Once the file is written it is returned as it is; delete it to have it drawn again.
        if (file.exists()) return file.absolutePath
        val bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(0x99FFFFFF.toInt()) }
        return FileUtils.saveBitmap(bitmap, dir.absolutePath, NAME)
    }
}
