/*
 * Gets a watermark's bitmap, preferring the entity's live bitmap. It decodes the path at full size
 * only when that bitmap is missing or recycled, and gives null when neither works.
 */
package lib.photo.core.helper.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bramerel.app.bean.WatermarkEntity

object WatermarkUtils {
    object Entities {
        /** The watermark's picture: its bitmap, or read from its path. */
        @JvmStatic
        fun create(context: Context, entity: WatermarkEntity): Bitmap? =
            entity.bitmap?.takeUnless { it.isRecycled } ?: entity.path?.let { BitmapFactory.decodeFile(it) }
    }
}
