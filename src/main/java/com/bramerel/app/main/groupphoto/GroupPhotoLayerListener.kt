/*
 * Routes layer-view events back into the group photo activity. Adding or removing a layer keeps
 * the bottom bar in sync, and corner clicks open external editors. Before each launch, a result
 * callback is stored on the activity, and that callback holds the clicked layer.
 */
package com.bramerel.app.main.groupphoto

import com.bramerel.app.core.transform.ObjEnum
import app.transform.switchmaps.PhotoClipRequest
import com.bramerel.app.main.make.data.LayerItem
import com.bramerel.app.main.make.data.MPLayerItemPerson
import com.bramerel.app.main.make.data.MPLayerItemWatermark
import com.bramerel.app.main.make.view.MPLayerView
import core.shared.app.utils.BitmapUtils
import kotlinx.android.synthetic.main.activity_group_photo.*

class GroupPhotoLayerListener(private val activity: GroupPhotoActivity) : MPLayerView.LayerEventListener {
    override fun onItemAdded(layerItem: LayerItem) {
        // The bottom view is pointed at the new layer first, so the toolbar rebuild that follows
        // reflects it.
        activity.bottom_view.setSelectItem(layerItem)
        activity.updateBottomToolBar()
    }

    override fun onItemRemoved(layerItem: LayerItem) {
        activity.layer_view.removeItem(layerItem)
        activity.updateBottomToolBar()
    }

    override fun onItemSelected(layerItem: LayerItem) {
    }

    override fun onWatermarkEdit(layerItemWatermark: MPLayerItemWatermark) {
    }

    override fun onBackgroundChanged() {
        activity.updateBottomToolBar()
    }

    override fun onItemDoubleTap(layerItem: LayerItem) {
        super.onItemDoubleTap(layerItem)
    }

    override fun onItemRightTopClicked(layerItem: LayerItem) {
        when (layerItem.type) {
            ObjEnum.OBJ_PERSON -> {
                // A layer with no portraitInfo does nothing. Otherwise the clip editor opens on
                // the original and clipped paths.
                layerItem.portraitInfo?.let { portraitInfo ->
                    activity.callbackModifyClipResult = {
                        if (it != null) {
                            // A null result leaves the layer unchanged. Otherwise the returned
                            // portrait replaces the layer's bitmap and info.
                            val portrait = it.portrait
                            layerItem.changeBitmap(portrait, activity.layer_view)
                            layerItem.portraitInfo = it
                            if (layerItem is MPLayerItemPerson) { // 添加抠图
                                // Person layers also get the clip decoded from pathClip. If
                                // decoding yields null, no clip is added, but the toolbar still
                                // refreshes.
                                BitmapUtils.decodeBitmap(it.pathClip)?.let { bitmap ->
                                    layerItem.addBit(bitmap, activity.layer_view)
                                }
                                activity.updateBottomToolBar()
                            }
                            activity.layer_view.invalidate()
                        }
                    }
                    activity.modifyClipLauncher.launch(
                        PhotoClipRequest(portraitInfo.pathOrigin, portraitInfo.pathClip, false)
                    )
                }
            }
            else -> {
            }
        }
    }

    override fun onItemLeftBottomClicked(layerItem: LayerItem) {
        when (layerItem.type) {
            ObjEnum.OBJ_PERSON,
            ObjEnum.OBJ_STICKER,
            ObjEnum.OBJ_IMAGE -> {
                // The toggled flag is stored in layerFlag, then the view redraws and the item
                // refreshes its state.
                layerItem.layerFlag = BitmapUtils.toggleFlag(layerItem.flag, 0)
                activity.layer_view.invalidate()
                layerItem.refreshState()
            }
            ObjEnum.OBJ_TEXT -> {
                // Text layers open the text editor. The layer's text and bitmap change only when
                // the result is non-null and its path decodes.
                activity.callbackTextResult = {
                    if (it != null) {
                        BitmapUtils.decodeBitmap(it.path)?.run {
                            layerItem.updateFromText(it)
                            layerItem.changeBitmap(this, activity.layer_view)
                            activity.layer_view.invalidate()
                        }
                    }
                }
                activity.textLauncher.launch(layerItem.toTextEntity())
            }
            else -> {
            }
        }
    }

}
