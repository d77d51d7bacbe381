/*
 * Photo callback that ignores its argument, null or not, and does nothing.
 */
package com.bramerel.app.main.puzzle

import com.huantansheng.easyphotos.models.album.entity.Photo

object NoOpPhotoCallback : (Photo?) -> Unit {
    override fun invoke(photo: Photo?) {
    }
}
