/*
 * Hosts a tabbed pager of video channels, one tab per channel id passed in through newInstance.
 * init reads the ids from the arguments, builds the pager and tabs, then sizes the tab text;
 * fontSizeChange repeats only the sizing. Each tab stores its channel id as its tag and uses a
 * custom view. mTabListener sets that view's text colour by selection and reports the id to
 * TabStatistics. The collapsing app bar shows or hides a status bar view.
 */
package cm.largeboard.main.video

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import cm.largeboard.R
import cm.largeboard.base.BaseFragment
import cm.largeboard.databinding.FragmentVideoBinding
import cm.largeboard.main.adapter.VideoPagerAdapter
import cm.largeboard.statistics.TabStatistics
import cm.largeboard.utils.ChannelUtils
import cm.largeboard.utils.ColorUtils
import cm.largeboard.utils.PageType
import cm.largeboard.utils.TextSizeUtils
import cm.largeboard.utils.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class VideoFragment : BaseFragment<FragmentVideoBinding>() {
    /**
     * Channel ids in tab order, set in init and read by every later tab loop, so init must run
     * before the pager and sizing code.
     */
    private lateinit var mChannelArr: IntArray

    override fun fontSizeChange() {
        updateTextSize()
    }

    override fun init() {
        // Requires an int array under ARG_CHANNELS, which newInstance supplies; a missing array
        // throws here.
        arguments?.let { mChannelArr = it.getIntArray(ARG_CHANNELS)!! }
        initViewPager()
        updateTextSize()
    }

    override fun initViewBinding(inflater: LayoutInflater): FragmentVideoBinding {
        return FragmentVideoBinding.inflate(inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViewPager() {
        viewBinding.viewPager.adapter = VideoPagerAdapter(
            childFragmentManager,
            mChannelArr,
            PageType.VIDEO
        )
        // Keeps up to ten pages on each side of the current one alive, so switching between nearby
        // channels does not recreate their fragments.
        viewBinding.viewPager.offscreenPageLimit = 10
        // Passing false turns off auto-refresh, so tabs are created once from the adapter and the
        // custom views set below are not replaced by later adapter changes.
        viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager, false)
        // getTabAt returns null for an index with no tab, so each step only touches tabs that
        // exist.
        for (i in 0..mChannelArr.size) {
            viewBinding.tabLayout.getTabAt(i)?.apply tab@{
                tag = mChannelArr[i]
                setCustomView(R.layout.item_tab_layout)
                customView?.apply {
                    findViewById<TextView>(R.id.tv_tab_text)?.let {
                        it.text = ChannelUtils.getChannelName(mChannelArr[i])
                        // Only the first tab starts in the selected colour, and the others get the
                        // unselected one.
                        updateTabText(this@tab, i == 0)
                    }
                }
            }
        }
        // Registered before currentItem is set below, so that change passes through the listener.
        viewBinding.tabLayout.addOnTabSelectedListener(mTabListener)

        viewBinding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // When the absolute offset equals the total scroll range, the bar is fully
                // collapsed and the status bar view is shown; any partial or expanded offset hides
                // it.
                if (Math.abs(verticalOffset) == appBarLayout?.getTotalScrollRange()) { //收缩状态
                    ViewUtils.show(viewBinding.ivStatusBar)
                } else {
                    ViewUtils.hide(viewBinding.ivStatusBar)
                }
            }
        })

        // Opens on the second channel: tab 1 is selected, so onTabSelected colours it and reports
        // its id, and onTabUnselected resets tab 0 from its initial selected colour.
        viewBinding.viewPager.currentItem = 1
    }

    /**
     * A null tab, a missing custom view or a missing text view leaves the colours unchanged.
     */
    private fun updateTabText(tab: TabLayout.Tab?, selected: Boolean) {
        tab?.let {
            it.customView?.let {
                it.findViewById<TextView>(R.id.tv_tab_text)?.let {
                    if (selected) {
                        it.setTextColor(ColorUtils.getColor(R.color.color_news_select_text))
                    } else {
                        it.setTextColor(ColorUtils.getColor(R.color.color_news_unselect_text))
                    }
                }
            }
        }
    }

    /**
     * Applies the tab text size to every tab's custom text view; it runs in init after the tabs
     * exist and again on each font size change.
     */
    private fun updateTextSize() {
        for (i in 0..mChannelArr.size) {
            viewBinding.tabLayout.getTabAt(i)?.let {
                it.customView?.let {
                    it.findViewById<TextView>(R.id.tv_tab_text)?.let {
                        TextSizeUtils.setTextSizeRes(
                            it,
                            R.dimen.text_size_news_tab
                        )
                    }
                }
            }
        }
    }

    /**
     * Created on first access, when it is registered in initViewPager.
     */
    private val mTabListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabText(tab, true)
                // The tag set in initViewPager is the channel id; a tab without an Int tag would
                // throw here.
                TabStatistics.reportTab(tab?.tag as Int)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabText(tab, false)
            }

            /**
             * Reselection reports again, so repeated taps on the same tab each produce a
             * statistics call.
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {
                updateTabText(tab, true)
                TabStatistics.reportTab(tab?.tag as Int)
            }
        }
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the channel ids and init reads them.
         */
        const val ARG_CHANNELS = "param1"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param channels The channel ids, a tab each.
         * @return A new instance of fragment
         */
        @JvmStatic
        fun newInstance(channels: IntArray): VideoFragment {
            return VideoFragment().apply {
                arguments = Bundle().apply {
                    putIntArray(ARG_CHANNELS, channels)
                }
            }
        }
    }
}
