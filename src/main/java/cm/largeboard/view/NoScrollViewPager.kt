/*
 * Lets a screen lock the pager's swipe. The flag starts false, and while it is set both touch
 * hooks return false without ever calling into ViewPager.
 */
package cm.largeboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swipe can be turned off, leaving only programmatic page changes. */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    private var noScroll = false

    fun setNoScroll(value: Boolean) {
        noScroll = value
    }

    /**
     * With the flag set the && short-circuits, so drags are never intercepted and child views keep
     * receiving them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !noScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !noScroll && super.onTouchEvent(ev)
}
