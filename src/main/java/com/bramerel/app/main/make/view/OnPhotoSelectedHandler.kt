/*
 * Applies a picked photo to a watermark entity, then refreshes the adapter list and the watermark;
 * a null photo changes nothing.
 */
package com.bramerel.app.main.make.view

import base.photo.app.util.BitmapUtils
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.bean.WatermarkEntity
import app.util.FileNameUtils

class OnPhotoSelectedHandler(
    private val entity: WatermarkEntity,
    private val selector: MPWaterMarkSelector,
    val sourceEntity: WatermarkEntity
) : Function1<Photo?, Unit> {
    override fun invoke(photo: Photo?) {
        if (null != photo) {
            val path = photo.path
            if (null != path) {
                // The old bitmap is recycled and replaced only when the path is non-null; with a
                // null path the bitmap stays, but the path and name still change.
                BitmapUtils.recycle(entity.bitmap)
                entity.bitmap = MPWaterMarkSelector.loadBitmap(selector,  path)
            }
            entity.path = path
            entity.name = FileNameUtils.getName(entity.path)
            selector.adapterWatermark.notifyDataSetChanged()
            MPWaterMarkSelector.updateWatermark(selector,  entity)
        }
    }
}
