/*
 * A single-photo picker callback that ignores the photo, whether null or not.
 */
package com.bramerel.app.main.make

import com.huantansheng.easyphotos.models.album.entity.Photo

object SinglePhotoResultCallback : (Photo?) -> Unit {
    override fun invoke(photo: Photo?) {
        // No-op default callback.
    }
}
