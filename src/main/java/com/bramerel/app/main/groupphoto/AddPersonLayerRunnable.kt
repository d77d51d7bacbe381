/*
 * Swaps the activity's pending person layer for a new one built from the bitmap, names it from a
 * counter, selects it and schedules a redraw.
 */
package com.bramerel.app.main.groupphoto

import android.graphics.Bitmap
import kotlinx.android.synthetic.main.activity_group_photo.*

class AddPersonLayerRunnable(
    private val bitmap: Bitmap,
    private val activity: GroupPhotoActivity
) :
    Runnable {
    override fun run() {
        // This removes the earlier pending layer, so only one newCreateLayerItem stays on the
        // view.
        if (activity.newCreateLayerItem != null) {
            activity.layer_view.removeItem(activity.newCreateLayerItem!!)
        }
        // 每次创建新的图层 图层index加1
        activity.layerIndex++
        val nameTemp: String = when (activity.layerIndex) {
            // An index of 0 gives the bare base name. Any other value, such as 2, appends a space
            // and then the number.
            0 -> "人物"
            in 1..Int.MAX_VALUE -> "人物" + " " + activity.layerIndex
            else -> "人物" + " " + activity.layerIndex
        }
        activity.newCreateLayerItem = activity.createLayerItemOf(bitmap, nameTemp)
        activity.layer_view.addItem(activity.newCreateLayerItem!!)
        activity.layer_view.selectItem(activity.newCreateLayerItem!!)
        activity.delayRefresh(16)
    }
}
