/*
 * Saves the watermark list to PrefsUtils under KEY as a single string, one line per entry with
 * name and path separated by a tab.
 */
package base.photo.app.helper.share

import android.content.Context
import app.util.PrefsUtils
import com.bramerel.app.bean.WatermarkEntity

/** Keeps the watermark list as last applied (names and picture paths) for the next visit. */
object ShareHelper {
    const val KEY = "watermark_list"

    @JvmStatic
    fun shareWatermark(context: Context?, list: List<WatermarkEntity>?) {
        context ?: return
        // A null list saves "", and a null name or path is written as the text "null".
        PrefsUtils.putString(KEY, list.orEmpty().joinToString("\n") { "${it.name}\t${it.path}" })
    }
}
