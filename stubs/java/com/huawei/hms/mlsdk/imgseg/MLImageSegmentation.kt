// Stand-in for the Huawei ML Kit segmentation result (com.huawei.hms.mlsdk, not served here):
// the picture with its background made transparent, and the mask (white subject on black).
package com.huawei.hms.mlsdk.imgseg

import android.graphics.Bitmap

/**
 * Has no masks or original picture, unlike ML Kit's result.
 */
class MLImageSegmentation(val foreground: Bitmap?, val grayscale: Bitmap?)
