/*
 * Plain mutable fields that default to category 1 and viewType 0; bitmap stays null until a caller
 * sets it.
 */
package com.bramerel.app.bean

import android.graphics.Bitmap

/**
 * A watermark: [category] 0 frame, 1 pattern, 2 editable ([viewType] 0 text, 1 image, 2 sticker);
 * its picture is [bitmap] or the file at [path].
 */
class WatermarkEntity(
    var name: String? = null,
    var path: String? = null,
    var category: Int = 1,
    var viewType: Int = 0
) {
    @Transient
    var bitmap: Bitmap? = null
}
