// Stand-in for the analytics service the app reported to (not to be had here).
package cm.largeboard.statistics

import lib.common.log.EventLog

object TabStatistics {
    fun reportTab(channelId: Int) = EventLog.log("video_channel_$channelId")
}
