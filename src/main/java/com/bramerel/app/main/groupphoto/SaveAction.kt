/*
 * Captures the on-screen layer view as a saved image, then decides whether to show a save ad
 * before finishing. Invoking the action posts to the view, clears the current item's selection,
 * and launches a coroutine that draws the view into a bitmap on the IO dispatcher. It saves that
 * bitmap, draws a decoded image into its bottom-right corner and saves it again. It records the
 * resulting paths and ad state in fields on the activity. Back on the lifecycle scope, each branch
 * calls onSaveFinished either at once or when the save ad closes.
 */
package com.bramerel.app.main.groupphoto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import androidx.lifecycle.lifecycleScope
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import com.bramerel.app.R
import com.bramerel.app.main.groupphoto.view.MPLayerCopyView
import lib.common.base.manager.image.ImageSaver
import lib.photo.core.helper.storage.PathUtils
import lib.common.base.utils.MediationHelper
import lib.common.utils.ToastUtils as ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveAction(private val activity: GroupPhotoActivity, private val showSaveAd: Boolean) : (Boolean) -> Unit {
    override fun invoke(showAd: Boolean) {
        // Posting runs the capture after the view's pending work, and deselecting the current item
        // (if any) first keeps its selected state out of the drawn bitmap.
        activity.findViewById<MPLayerCopyView>(R.id.layer_view).post {
            activity.findViewById<MPLayerCopyView>(R.id.layer_view).currentItem?.setSelected(false)
            activity.findViewById<MPLayerCopyView>(R.id.layer_view).invalidate()
            activity.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val width = activity.findViewById<MPLayerCopyView>(R.id.layer_view).width
                    val height = activity.findViewById<MPLayerCopyView>(R.id.layer_view).height
                    // Bitmap.createBitmap throws if the view has not been laid out and width or
                    // height is zero.
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    activity.findViewById<MPLayerCopyView>(R.id.layer_view).draw(canvas)
                    // This copy is saved before the corner image is drawn, so it lacks it;
                    // waterMarkPath below gets the version with it.
                    activity.pathWithWater = ImageSaver.saveCopy(activity, bitmap)
                    activity.noWatermarkPath = PathUtils.noWatermarkPath(activity)
                    val cornerBitmap = BitmapFactory.decodeFile(activity.noWatermarkPath)
                    // Draw the decoded image into the bottom-right corner of the canvas
                    val rect = Rect(0, 0, ToastUtils2.dpToPx(70), ToastUtils2.dpToPx(35))
                    // The rect stays at the origin and the canvas is translated instead: at
                    // density 2 the rect is 140×70 px, so on a 1080×1080 view it lands at (940,
                    // 1010).
                    val dstL = width - rect.width().toFloat()
                    val dstT = height - rect.height().toFloat()
                    canvas.save()
                    canvas.translate(dstL, dstT)
                    canvas.drawBitmap(cornerBitmap, null, rect, null)
                    canvas.restore()
                    activity.waterMarkPath = ImageSaver.saveBitmap(bitmap)
                    ImageSaver.markSaved(activity.waterMarkPath)
                }
                // After withContext returns, the coroutine resumes on the lifecycle scope's main
                // dispatcher, so the ad and activity calls run on the UI thread.
                if (showAd) {
                    MediationHelper.getMediationMgr().let {
                        if (it.isAdLoaded("page_ad_save")) {
                            val success = it.showAdPage(activity, "page_ad_save", "save_result")
                            // Set from the constructor flag whenever showing was attempted,
                            // whether or not it succeeded.
                            activity.isSaveAdShown = showSaveAd
                            if (success) {
                                activity.saveAdListener = object : SimpleMediationMgrListener() {
                                    override fun onAdClosed(
                                        config: IMediationConfig,
                                        extra: Any?,
                                    ) {
                                        if (config.adKey == "page_ad_save") {
                                            activity.onSaveFinished()
                                        }
                                    }
                                }
                                // The listener is kept on the activity, and only a close of
                                // "page_ad_save" triggers onSaveFinished.
                                it.addListener(this@SaveAction.activity, this@SaveAction.activity.saveAdListener)
                            } else {
                                activity.onSaveFinished()
                            }
                        } else {
                            activity.onSaveFinished()
                        }
                    }
                } else {
                    activity.onSaveFinished()
                }
            }
        }


    }
}
