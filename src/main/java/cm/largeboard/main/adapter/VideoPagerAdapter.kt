/*
 * Feeds the video tabs' ViewPager: each position becomes a list page for the channel id at that
 * index.
 */
package cm.largeboard.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cm.largeboard.main.video.VideoListFragment
import cm.largeboard.utils.PageType

/** One page a channel. */
class VideoPagerAdapter(fm: FragmentManager, private val channels: IntArray, private val type: PageType) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
     * channels must not change under it.
     */
    override fun getItem(position: Int): Fragment = VideoListFragment.newInstance(channels[position])

    override fun getCount(): Int = channels.size
}
