// Stand-in for the Huawei ML Kit (HMS ML SDK, not served here): a frame wrapping a bitmap.
package com.huawei.hms.mlsdk.common

import android.graphics.Bitmap

class MLFrame private constructor(val previewBitmap: Bitmap) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap) = MLFrame(bitmap)
    }
}
