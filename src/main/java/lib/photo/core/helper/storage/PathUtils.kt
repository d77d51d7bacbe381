/*
 * Locates the app's picture folder and the default watermark file.
 */
package lib.photo.core.helper.storage

import android.content.Context
import android.os.Environment
import com.bramerel.app.R
import java.io.File

/** Where the app keeps the pictures it saves. */
object PathUtils {
    /** The app's picture folder, named after the app, created when missing. */
    @JvmStatic
    fun pictureDir(context: Context): File {
        // Falls back to internal storage when external files are unavailable.
        val root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        // The folder is named from the app_name string, so changing that string changes where new
        // pictures go. mkdirs does nothing when the folder already exists.
        return File(root, context.getString(R.string.app_name)).apply { mkdirs() }
    }

    /** The logo picture stamped on saved pictures (the default watermark's file). */
    @JvmStatic
    fun noWatermarkPath(context: Context): String? = lib.common.base.manager.setting.WatermarkConfig.getDefaultLocalPath(context)
}
