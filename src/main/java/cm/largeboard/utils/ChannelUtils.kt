/*
 * Maps a video channel id to its name from the app's resources. An id outside the array throws.
 */
package cm.largeboard.utils

import cm.largeboard.R
import lib.shared.config.holder.AppHolder

object ChannelUtils {
    /** The channel's name: channel ids index the video_channels array. */
    fun getChannelName(channelId: Int): String =
        AppHolder.getApplication().resources.getStringArray(R.array.video_channels)[channelId]
}
