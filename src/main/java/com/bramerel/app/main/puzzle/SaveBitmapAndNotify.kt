/*
 * Snapshots the puzzle's root view into a bitmap on the IO dispatcher and saves an unmarked copy.
 * It can then stamp a watermark and save again to DCIM/Camera before passing two paths to the
 * callback.
 */
package com.bramerel.app.main.puzzle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import lib.common.base.manager.setting.WatermarkConfig
import lib.common.base.utils.BitmapUtils
import lib.photo.core.util.dp
import lib.common.base.manager.image.ImageSaver
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveBitmapAndNotify(activity: CMPuzzleActivity, addWaterMark: Boolean, block: (String?, String?) -> Unit) {
    CMPuzzleActivity.binding(activity).puzzleView.clearHandling()
    CMPuzzleActivity.binding(activity).puzzleView.invalidate()

    val (originalPath, waterMarkPath) = withContext(Dispatchers.IO) {
        val w = CMPuzzleActivity.binding(activity).mRootView.width
        val h = CMPuzzleActivity.binding(activity).mRootView.height
        // createBitmap throws if the view's width or height is zero, for example before layout.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        CMPuzzleActivity.binding(activity).mRootView.draw(canvas)
        // The copy is saved before any mark is drawn, so originalPath always points to the
        // unmarked image.
        val originalPath = ImageSaver.saveCopy(activity, bitmap)
        val waterMarkPath = WatermarkConfig.getDefaultLocalPath(activity)
        if (addWaterMark) {
            val waterBitmap = BitmapFactory.decodeFile(waterMarkPath)
            val dstRect = Rect(0, 0, 70.dp(), 35.dp())
            // Places the mark in the bottom-right corner. For a 1080x1920 view at density 3, the
            // 70x35 dp box is 210x105 px and starts at (870, 1815).
            val markLeft = w - dstRect.width()
            val markTop = h - dstRect.height()
            canvas.save()
            canvas.translate(markLeft.toFloat(), markTop.toFloat())
            // Without a readable logo the picture is saved unmarked.
            if (waterBitmap != null) canvas.drawBitmap(waterBitmap, null, dstRect, null)
            canvas.restore()
            // The saved path is updated only on the watermark branch.
            CMPuzzleActivity.setSavedPath(activity, BitmapUtils.saveToFile(activity, bitmap, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").absolutePath))
        }
        Pair(originalPath, waterMarkPath)
    }
    // Runs on the caller's context after the IO work. The second value is the watermark logo's
    // path, not the marked picture's.
    block(originalPath, waterMarkPath)
}
