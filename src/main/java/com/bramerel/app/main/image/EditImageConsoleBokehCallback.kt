/*
 * Connects the bokeh control panel's events to EditImageActivity's views. Previews show the
 * blurred bitmap in the main image view and the clip bitmap in the view_bokeh overlay. Saving
 * draws the clip over the blurred bitmap, caches the result as bokeh.png and applies it to the
 * editor. Giving up restores the original bitmap and closes the panel.
 */
package com.bramerel.app.main.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bramerel.app.R
import com.bramerel.app.main.image.bokeh.BokehControlView.BokehCallback
import lib.common.utils.hide
import com.bramerel.app.util.saveBitmap
import lib.common.utils.show
import com.bramerel.app.view.imagezoom.ImageViewTouch
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditImageConsoleBokehCallback(private val activity: EditImageActivity) : BokehCallback {
    override fun onSave(originBmp: Bitmap?, bokehBmp: Bitmap?, clipBmp: Bitmap?) {
        // Without a blurred bitmap, saving acts as giving up, so the original bitmap is restored.
        if (bokehBmp == null) {
            onGiveUp(originBmp)
            return
        }
        activity.lifecycleScope.launch {
            activity.showBokehLoading()

            activity.hideBokehPanel()
            // The copy is mutable ARGB_8888 so the Canvas can draw on it, and the identity matrix
            // places the clip bitmap unscaled at the top-left corner.
            val resultBit = Bitmap.createBitmap(bokehBmp).copy(Bitmap.Config.ARGB_8888, true)
            Canvas(resultBit).apply {
                clipBmp?.let {
                    drawBitmap(it, Matrix(), null)
                }
            }

            // bokeh所用bitmap
            withContext(Dispatchers.IO) {
                activity.bokehView.originBitmap = resultBit
                val file = File(activity.cacheDir, "bokeh.png")
                // If the save fails, bokenPath keeps its earlier value.
                if (saveBitmap(resultBit, file)) {
                    activity.bokenPath = file.absolutePath
                }
            }
            val clipImage = activity.findViewById<ImageView>(R.id.view_bokeh)
            // The overlay is hidden because the clip is now drawn into the merged bitmap that the
            // editor receives next.
            clipImage.hide()
            activity.imageEditor.applyBitmap(resultBit, true)
            activity.updateEditState()
            activity.bokehView.bokenBmp = null
        }
    }

    override fun onBluring() {
        activity.showBokehLoading()
    }

    override fun onOriginClick(originBmp: Bitmap?) {
        // Shows the original bitmap in place of any preview, while the view_bokeh overlay is left
        // as it is.
        val originImage = activity.findViewById<ImageViewTouch>(R.id.view_image)
        originImage.setImageBitmap(originBmp)
        activity.updateEditState()
    }

    override fun onBokehResult(bokehBmp: Bitmap?, clipBmp: Bitmap?) {
        val clipImage = activity.findViewById<ImageView>(R.id.view_bokeh)
        clipImage.show()
        clipImage.setImageBitmap(clipBmp)
        val originImage = activity.findViewById<ImageViewTouch>(R.id.view_image)
        originImage.setImageBitmap(bokehBmp)
        activity.updateEditState()
    }

    override fun onGiveUp(originBmp: Bitmap?) {
        val clipImage = activity.findViewById<ImageView>(R.id.view_bokeh)
        clipImage.hide()
        activity.applyOriginBitmap(originBmp)
        activity.hideBokehPanel()
    }
}
