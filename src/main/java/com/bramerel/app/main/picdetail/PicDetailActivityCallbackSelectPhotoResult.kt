/*
 * Singleton callback taking a nullable Photo; invoke leaves the value untouched.
 */
package com.bramerel.app.main.picdetail

import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * 选择图片的结果回调
 */
object PicDetailActivityCallbackSelectPhotoResult : (Photo?)->Unit{
    override fun invoke(photo: Photo?) {

    }
}
