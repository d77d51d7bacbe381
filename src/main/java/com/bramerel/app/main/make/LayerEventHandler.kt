/*
 * Turns touch events from the layer view into editing actions on the owning MakePictureActivity:
 * logging, refreshing the layer list, opening clip or text editors, toggling flags, removing items
 * and showing overlays or panels. Editor results arrive later through callbacks set on the
 * activity just before each launch, so the callback must be set before the launcher starts. Each
 * callback updates the item's bitmap and then redraws the layer view.
 */
package com.bramerel.app.main.make

import com.bramerel.app.R
import lib.common.log.EventLog
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.make.data.MPLayerItem
import com.bramerel.app.main.make.data.MPLayerItemWatermark
import com.bramerel.app.main.make.view.MPBottomToolBar
import com.bramerel.app.main.make.view.MPLayerView
import core.shared.app.utils.BitmapUtils
import app.transform.switchmaps.PhotoClipRequest
import lib.common.util.Logger

class LayerEventHandler(private val activity: MakePictureActivity) :
    MPLayerView.LayerEventListener {
    override fun onItemAdded(item: MPLayerItem) {
        Logger.d("MakePictureActivity", "onItemAdded:" + item.name)
        activity.refreshLayers()
    }

    override fun onItemRightTopClicked(item: MPLayerItem) {
        when (item.type) {
            ObjEnum.OBJ_PERSON -> {
                val portraitInfo = item.portraitInfo
                // Person layers without portrait info have no origin or clip paths to re-clip
                // from, so the corner tap does nothing for them.
                if (portraitInfo != null) {
                    EventLog.track("customize")
                    // A null clip result leaves the item untouched; otherwise the new portrait
                    // replaces the bitmap and the portrait info is stored with it.
                    activity.setClipCallback { info ->
                        if (info != null) {
                            val bitmap = info.portrait
                            item.updateBitmap(bitmap, activity.findCachedViewById(R.id.layerView) as MPLayerView)
                            item.setPortraitInfo(info)
                            (activity.findCachedViewById(R.id.layerView) as MPLayerView).invalidate()
                        }
                    }
                    activity.clipLauncher()
                        .launch(PhotoClipRequest(portraitInfo.pathOrigin, portraitInfo.pathClip, false))
                }
            }
            ObjEnum.OBJ_TEXT -> {
                // A text layer's right-top corner recreates it as another layer under a name from
                // the state manager, which then tracks the new layer.
                val layer = (activity.findCachedViewById(R.id.layerView) as MPLayerView).recreateLayer(
                    activity.stateManager().createName(item.type),
                    item
                )
                activity.stateManager().addItem(layer)
            }
            else -> {
            }
        }
    }

    override fun onItemLeftBottomClicked(item: MPLayerItem) {
        when (item.type) {
            ObjEnum.OBJ_PERSON, ObjEnum.OBJ_STICKER, ObjEnum.OBJ_IMAGE -> {
                // Flips the item's flag through BitmapUtils.toggleFlag with argument 0 and writes
                // the result to layerFlag, then redraws before item.refresh runs.
                item.layerFlag = BitmapUtils.toggleFlag(item.flag, 0)
                (activity.findCachedViewById(R.id.layerView) as MPLayerView).invalidate()
                item.refresh()
            }
            ObjEnum.OBJ_TEXT -> {
                // The editor opens with the layer's current text. A null entity, or an image that
                // can't become a bitmap, leaves the layer as it was, and the entity is stored only
                // when a bitmap exists.
                activity.setTextCallback { entity ->
                    if (entity == null) return@setTextCallback
                    val bitmap = BitmapUtils.toBitmap(entity.imageSource)
                    if (bitmap != null) {
                        item.setTextEntity(entity)
                        val layerView = activity.findCachedViewById(R.id.layerView) as MPLayerView
                        item.updateBitmap(bitmap, layerView)
                        (activity.findCachedViewById(R.id.layerView) as MPLayerView).invalidate()
                    }
                }
                activity.textLauncher().launch(item.text)
            }
            else -> {

            }
        }
    }

    override fun onItemRemoved(item: MPLayerItem) {
        activity.stateManager().removeItem(item)
    }

    override fun onItemDoubleTap(item: MPLayerItem) {
        super.onItemDoubleTap(item)
        val resNode = activity.resourceProvider().loadItem(16)
        activity.showOverlay(resNode)
    }

    override fun onItemSelected(item: MPLayerItem) {
        Logger.d("MakePictureActivity", "onItemSelected:" + item.name)
        // Watermark selection goes to the open panel with the view's current watermark entity,
        // which may be null; with no panel, overlay item 7 is shown instead. Other layers show
        // their tools in the bottom toolbar.
        if (item is MPLayerItemWatermark) {
            val wm = (activity.findCachedViewById(R.id.layerView) as MPLayerView).currentLIWatermark
            val entity = wm?.watermarkEntity
            val panel = activity.currentPanel()
            if (panel !== null) {
                panel.showEntity(entity)
            } else {
                activity.showOverlay(activity.resourceProvider().loadItem(7))
            }
        } else {
            (activity.findCachedViewById(R.id.bottomToolBar) as MPBottomToolBar).showItem(item)
            activity.onLayerSelected(item)
        }
    }

    override fun onWatermarkEdit(item: MPLayerItemWatermark) {
        // Has no effect when no panel is open.
        activity.currentPanel()?.applyEntity(item.watermarkEntity)
    }

    override fun onBackgroundChanged() {
        super.onBackgroundChanged()
        activity.refreshLayers()
    }

}
