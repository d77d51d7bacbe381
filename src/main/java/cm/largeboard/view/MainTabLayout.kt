/*
 * A horizontal tab bar tied to a ViewPager. setupWithViewPager creates one equal-width tab for
 * each adapter page, with its title from AppConfig. It also listens for page changes to keep the
 * selected tab in step. A tab click either goes to the listener or moves the pager itself. In both
 * cases the clicked tab becomes selected. current holds the selected index, which is reported as
 * the last position on the next click.
 */
package cm.largeboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cm.largeboard.R
import cm.largeboard.utils.TextSizeUtils
import lib.common.page.AppConfig

/** The bottom tab bar: one tab a page of its ViewPager, the current one marked selected. */
class MainTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnTabClickListener {
        fun onTabClick(lastPosition: Int, position: Int)
    }

    private var viewPager: ViewPager? = null
    private var listener: OnTabClickListener? = null
    private var current = 0

    init {
        orientation = HORIZONTAL
    }

    fun setupWithViewPager(pager: ViewPager) {
        viewPager = pager
        removeAllViews()
        // A pager with no adapter gives no tabs.
        val count = pager.adapter?.count ?: 0
        for (i in 0 until count) {
            addView(TextView(context).apply {
                // When AppConfig has no tab for this index, the text is set to null and the tab
                // shows empty.
                text = AppConfig.tabAt(i)?.let { context.getString(it.titleRes) }
                gravity = Gravity.CENTER
                setTextColor(context.getColorStateList(R.color.main_tab_text))
                setBackgroundResource(R.drawable.main_tab_bg)
                setOnClickListener { onTabClicked(i) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = setCurrentTab(position)
        })
        // Runs after the tabs are added, because it only resizes existing children.
        updateTextSize()
    }

    fun setCurrentTab(index: Int) {
        current = index
        // Setup does not mark a tab. Selection appears only after this call or a page change.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
    }

    fun setOnTabClickListener(l: OnTabClickListener) {
        listener = l
    }

    fun updateTextSize() {
        // Every child is cast to TextView, so only tab TextViews may be added to this layout.
        for (i in 0 until childCount) TextSizeUtils.setTextSizeRes(getChildAt(i) as TextView, R.dimen.text_size_main_tab)
    }

    private fun onTabClicked(position: Int) {
        val last = current
        // onTabClick returns Unit, which is never null. So the pager moves here only when no
        // listener is set; otherwise the listener decides. setCurrentItem with false jumps without
        // animation.
        listener?.onTabClick(last, position) ?: viewPager?.setCurrentItem(position, false)
        setCurrentTab(position)
    }
}
