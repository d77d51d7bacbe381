/*
 * Applies a chosen template: it decodes the background file, hands the bitmap to both the activity
 * and the layer view, sets the material path and foreground, then schedules a layer refresh.
 */
package com.bramerel.app.main.make

import com.bramerel.app.R
import com.bramerel.app.bean.MaterialEntity
import com.bramerel.app.main.make.view.MPLayerView
import base.photo.app.util.BitmapUtils

class ApplyTemplateAction(
    private val entity: MaterialEntity,
    private val bgPath: String,
    val listener: MakePictureLayerListener,
    private val template: MaterialEntity,
    private val obj: Any?
) : () -> Unit {
    override fun invoke() {
        val bitmap = BitmapUtils.decodeFile(bgPath)
        MakePictureActivity.setBackgroundBitmap(listener.activity, bitmap)
        val layerView = listener.activity.findViewById<MPLayerView>(R.id.layerView)
        layerView.setMaterialPath(template.path)
        layerView.setBackgroundBitmap(bitmap)
        layerView.setForeground(entity.data.foreground)
        // The refresh is posted rather than called, so it runs on a later pass of the view's
        // message queue, after these updates.
        layerView.post(LayerViewRefreshRunnable(this))
    }
}
