package cm.largeboard.main.video

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A video channel's page. */
class VideoListFragment : Fragment() {
    companion object {
        const val ARG_CHANNEL = "channel"

        fun newInstance(channel: Int): VideoListFragment = VideoListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_CHANNEL, channel) }
        }
    }
}
