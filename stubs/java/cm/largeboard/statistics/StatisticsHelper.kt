// Stand-in for the analytics service the app reported to (not to be had here).
package cm.largeboard.statistics

import lib.common.log.EventLog

object StatisticsHelper {
    fun onFontSizeClick() = EventLog.log("font_size_click")
}
