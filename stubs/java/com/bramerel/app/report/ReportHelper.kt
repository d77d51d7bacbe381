// Stand-in for the photo area's material-report service (analytics, not to be had here): each
// report goes to the log under the tag "EventLog".
package com.bramerel.app.report

import lib.common.log.EventLog

object ReportHelper {
    @JvmStatic
    fun report(category: String?, picId: String?, event: String) {
        EventLog.log("$event category=$category pic=$picId")
    }
}
