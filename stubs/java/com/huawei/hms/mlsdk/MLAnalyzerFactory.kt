// Stand-in for the Huawei ML Kit analyzer factory (com.huawei.hms.mlsdk, not served here).
package com.huawei.hms.mlsdk

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

class MLAnalyzerFactory private constructor() {
    fun getImageSegmentationAnalyzer(setting: MLImageSegmentationSetting): MLImageSegmentationAnalyzer =
        MLImageSegmentationAnalyzer(setting)

    companion object {
        private val instance = MLAnalyzerFactory()

        @JvmStatic
        fun getInstance(): MLAnalyzerFactory = instance
    }
}
