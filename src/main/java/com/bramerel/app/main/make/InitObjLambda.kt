/*
 * Attaches the captured portrait to a layer item, then hands that item to the activity to apply.
 */
package com.bramerel.app.main.make

import com.bramerel.app.bean.PortraitInfo
import base.photo.app.main.make.layer.LayerItem

class InitObjLambda(private val info: PortraitInfo, private val activity: MakePictureActivity) : (LayerItem) -> Unit {
    override fun invoke(item: LayerItem) {
        item.portrait = info
        MakePictureActivity.applyLayerItem(activity, item)
    }
}
