/*
 * The decoded bitmap is cached in a transient field. A deserialized copy decodes pathClip again on
 * its first read, and a failed decode caches nothing, so every later read tries again.
 */
package com.bramerel.app.bean

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.Serializable

/**
 * A cut-out person: the content bounds inside the cut-out PNG at [pathClip], and the photo
 * [pathOrigin] it was cut from. [portrait] is decoded from [pathClip] when first read.
 */
class PortraitInfo(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val pathClip: String,
    val pathOrigin: String
) : Serializable {
    @Transient
    private var decoded: Bitmap? = null

    val portrait: Bitmap?
        get() = decoded ?: BitmapFactory.decodeFile(pathClip)?.also { decoded = it }
}
