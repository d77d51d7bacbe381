// Stand-in for the Huawei ML Kit segmentation setting (com.huawei.hms.mlsdk, not served here).
package com.huawei.hms.mlsdk.imgseg

class MLImageSegmentationSetting private constructor(val isExact: Boolean, val analyzerType: Int, val scene: Int) {
    class Factory {
        private var exact = true
        private var analyzerType = 0
        private var scene = 0

        fun setExact(exact: Boolean) = apply { this.exact = exact }
        fun setAnalyzerType(type: Int) = apply { analyzerType = type }
        fun setScene(scene: Int) = apply { this.scene = scene }
        fun create() = MLImageSegmentationSetting(exact, analyzerType, scene)
    }
}
