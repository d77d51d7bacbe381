/*
 * Singleton callback receiving a nullable PortraitInfo and returning without using it.
 */
package com.bramerel.app.main.picdetail

import com.bramerel.app.bean.PortraitInfo

/**
 * 裁剪图片的结果回调
 */
object PicDetailActivityCallClipPhotoResult : (PortraitInfo?)->Unit{
    override fun invoke(info: PortraitInfo?) {

    }

}
