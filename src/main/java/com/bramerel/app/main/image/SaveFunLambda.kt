/*
 * On each call, this saves the edited bitmap on the IO dispatcher. A watermarked copy goes to the
 * cache and the gallery is refreshed with it, while the unmarked original goes to the album. Both
 * paths are stored on the activity, and then the after-save ad step is posted to the UI thread
 * with the showAd flag.
 */
package com.bramerel.app.main.image

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import lib.common.base.manager.image.ImageSaver
import lib.common.base.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveFunLambda(
    private val activity: EditImageActivity,
    private val bitmapFromView: Bitmap,
    private val defaultWatermarkLocalPath: String?
) : (Boolean) -> Unit {
    override fun invoke(showAd: Boolean) {
        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // A recycled bitmap can't be copied or saved, so the whole save is skipped and no
                // ad step runs.
                if (bitmapFromView.isRecycled) return@withContext
                // The watermark is drawn on a mutable ARGB_8888 copy, which keeps bitmapFromView
                // unmarked for the album save below.
                val watermarkBitmap =
                    bitmapFromView.copy(Bitmap.Config.ARGB_8888, true)
                //添加水印
                val inBitmap = BitmapUtils
                    .loadScaledBitmap(defaultWatermarkLocalPath, 300, 300)
                BitmapUtils.drawWatermark(inBitmap, watermarkBitmap, 300, 0, 0, false)
                //存储图片
                val cacheSavePath = ImageSaver.saveBitmapToCache(watermarkBitmap)
                //刷新相册
                ImageSaver.refreshGallery(cacheSavePath)
                activity.setCachePath(cacheSavePath)

                val filePath =
                    ImageSaver.saveBitmapToAlbum(activity, bitmapFromView)
                activity.setSavePath(filePath)
                // Ad display is UI work, so it is sent to the main thread instead of running on
                // the IO dispatcher.
                activity.runOnUiThread(ShowAdRunnable(activity,showAd))
            }

        }

    }
}
