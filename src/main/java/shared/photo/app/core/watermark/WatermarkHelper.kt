/*
 * Wraps the default watermark picture in a canvas layer. It gives null when the file is missing or
 * cannot be decoded, since decodeFile returns null for a null path.
 */
package shared.photo.app.core.watermark

import android.content.Context
import android.graphics.BitmapFactory
import com.bramerel.app.main.make.data.MPLayerItemWatermark
import lib.common.base.manager.setting.WatermarkConfig

/** The default watermark as a canvas layer, drawn from the configured watermark picture. */
object WatermarkHelper {
    @JvmStatic
    fun getWatermark(context: Context): MPLayerItemWatermark? =
        BitmapFactory.decodeFile(WatermarkConfig.getDefaultLocalPath(context))?.let { MPLayerItemWatermark(context, it) }
}
