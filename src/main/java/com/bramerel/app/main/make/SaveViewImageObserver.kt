/*
 * Handles a freshly saved image path by storing it on the activity and in ImageSaver. With no
 * watermark layer, the path goes straight to the callback. Otherwise, the watermark result is
 * stored, the layer is removed, the view is recaptured, and the copy is saved on the IO
 * dispatcher. That second result reaches the callback through SaveResultObserver, not through
 * onChanged.
 */
package com.bramerel.app.main.make

import androidx.lifecycle.Observer
import androidx.lifecycle.liveData

import com.bramerel.app.R
import com.bramerel.app.main.make.view.MPLayerView

import lib.photo.core.helper.save.ImageSaver
import lib.photo.core.helper.watermark.WatermarkUtils
import lib.photo.core.util.captureView

import kotlinx.coroutines.Dispatchers

class SaveViewImageObserver(
    private val activity: MakePictureActivity,
    val callback: (String?) -> Unit
) : Observer<String> {

    override fun onChanged(it: String?) {
        activity.setSavedPath(it)
        ImageSaver.recordPath(it)

        val liWatermark = activity.findViewById<MPLayerView>(R.id.layerView).getCurrentLIWatermark()
        if (liWatermark == null) {
            callback(it)
        } else {
            // Read the entity now, because the layer is cleared just below.
            liWatermark.watermarkEntity?.let { entity ->
                activity.setWatermarkResult(WatermarkUtils.Entities.create(activity, entity))
            }
            val layerView = activity.findViewById<MPLayerView>(R.id.layerView)
            layerView.setCurrentLIWatermark(null)
            // Clearing and invalidating first means the capture below is taken without the
            // watermark layer.
            layerView.invalidate()

            val bitmapNoWM = layerView.captureView()
            // Observing with the activity as lifecycle owner delivers the result only while the
            // activity is active.
            liveData(context = Dispatchers.IO) {
                emit(ImageSaver.saveWithWatermark(activity, bitmapNoWM))
            }.observe(activity,
                SaveResultObserver(
                    this
                )
            )
        }
    }
}
