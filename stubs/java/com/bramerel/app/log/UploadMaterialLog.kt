// Stand-in for the analytics service the upload screen reported to: its events go to EventLog
// (the log under the tag "EventLog").
package com.bramerel.app.log

import lib.common.log.EventLog

object UploadMaterialLog {
    @JvmStatic
    fun logShow() = EventLog.log("upload_material_show")

    @JvmStatic
    fun logUploadFinish() = EventLog.log("upload_material_finish")
}
