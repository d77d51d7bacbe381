// Stand-in for the Huawei ML Kit frame (com.huawei.hms.mlsdk, not served here): holds the picture
// handed to an analyzer.
package com.huawei.hms.mlsdk.common

import android.graphics.Bitmap

class MLFrame private constructor(private val bitmap: Bitmap?) {
    fun readBitmap(): Bitmap? = bitmap

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap?): MLFrame = MLFrame(bitmap)
    }
}
