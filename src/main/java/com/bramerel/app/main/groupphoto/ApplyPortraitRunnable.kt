/*
 * Adds a persistent person layer that carries the portrait info and bitmap. The layer is left
 * unselected with the background as the current item, and the bottom toolbar is refreshed.
 */
package com.bramerel.app.main.groupphoto

import android.graphics.Bitmap
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.make.data.MPLayerItemPerson
import kotlinx.android.synthetic.main.activity_group_photo.*

class ApplyPortraitRunnable(
    private val bitmap: Bitmap?,
    private val info: PortraitInfo,
    private val activity: GroupPhotoActivity
) : Runnable {

    override fun run() {
        // A null bitmap adds no layer and skips the toolbar update.
        if (bitmap == null) return

        val item = MPLayerItemPerson(activity).apply {
            portraitInfo = info

            addBit(this@ApplyPortraitRunnable.bitmap, activity.layer_view)
            setPersistent(true)
        }

        activity.layer_view.addItem(item)
        item.isSelected = false
        activity.layer_view.currentItem = activity.layer_view.backgroundLayerItem
        activity.layer_view.postInvalidate()

        activity.updateBottomToolBar()

    }
}
