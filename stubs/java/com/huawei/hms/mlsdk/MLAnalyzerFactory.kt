// Stand-in for the Huawei ML Kit (HMS ML SDK, not served here): the analyzer factory.
package com.huawei.hms.mlsdk

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

class MLAnalyzerFactory private constructor() {
    fun getImageSegmentationAnalyzer(setting: MLImageSegmentationSetting) = MLImageSegmentationAnalyzer(setting)

    companion object {
        private val instance = MLAnalyzerFactory()
        @JvmStatic
        fun getInstance() = instance
    }
}
