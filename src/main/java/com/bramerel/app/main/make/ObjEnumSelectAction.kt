/*
 * Handles the object type chosen for adding to the picture by starting the matching add flow on
 * MakePictureActivity. The text and cut flows first set result callbacks on the activity and then
 * launch the screen that produces those results. New layers take a name from the state manager and
 * are added through it or through addLayerItem.
 */
package com.bramerel.app.main.make

import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.make.view.MPLayerView
import core.shared.app.utils.BitmapUtils
import app.transform.switchmaps.TextEntity

class ObjEnumSelectAction(private val activity: MakePictureActivity) :
    (ObjEnum) -> Unit {
    override fun invoke(type: ObjEnum) {
        when (type) {
            ObjEnum.OBJ_STICKER -> {
                // The sticker overlay opens only when no panel is already showing.
                if (activity.currentPanel() == null) {
                    activity.showOverlay(activity.resourceProvider().loadItem(15))
                }
            }
            ObjEnum.OBJ_TEXT -> {
                activity.setTextCallback { entity: TextEntity? ->
                    if (entity == null || entity.imageSource == null) return@setTextCallback
                    val name = activity.stateManager().createName(type)
                    val bitmap = BitmapUtils.toBitmap(entity.imageSource)
                    if (bitmap != null) {
                        val item = (activity.findCachedViewById(R.id.layerView) as MPLayerView)
                            .createLayer(ObjEnum.OBJ_TEXT, name, bitmap)
                        item.setTextEntity(entity)
                        activity.stateManager().addItem(item)
                    }
                }
                activity.textLauncher().launch(null)
            }
            ObjEnum.OBJ_IMAGE -> {
                AlbumActivity.launch(activity, Entry.SINGLE_SELECT, true)
            }
            ObjEnum.OBJ_CUT -> {
                // Cutting chains two results: the picked photo's path goes to the photo launcher,
                // and the portrait that comes back becomes a new person layer that keeps its
                // portrait info.
                activity.setPersonCallback { info: PortraitInfo? ->
                    if (info == null) return@setPersonCallback
                    activity.pickLayer(ObjEnum.OBJ_PERSON, info.portrait) { item ->
                        item.setPortraitInfo(info)
                        activity.addLayerItem(item)
                    }
                }
                activity.setPhotoCallback { photo ->
                    if (photo == null) return@setPhotoCallback
                    activity.photoLauncher().launch(photo.path)
                }
                activity.cutLauncher().launch(0)
            }

            else -> {

            }
        }
    }
}
