// Stand-in for SmartRefreshLayout (io.github.scwang90, not served here): a frame around a list that
// asks its listener for more rows when the list is scrolled to its end (or autoLoadMore() is
// called), once until finishLoadMore(), while load-more is enabled.
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var listener: OnLoadMoreListener? = null
    @Volatile private var enableLoadMore = true
    @Volatile var isLoading = false
        private set

    fun setOnLoadMoreListener(l: OnLoadMoreListener?): SmartRefreshLayout = apply { listener = l }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout = apply { enableLoadMore = enabled }

    fun isEnableLoadMore() = enableLoadMore

    /**
     * Clears the flag at once; the library closes its footer after a short delay.
     */
    override fun finishLoadMore(): RefreshLayout = apply { isLoading = false }

    /** Starts a load-more as if the user had pulled past the end; false when none starts. */
    fun autoLoadMore(): Boolean {
        val l = listener ?: return false
        if (!enableLoadMore || isLoading) return false
        isLoading = true
        l.onLoadMore(this)
        return true
    }

    /**
     * Only reaching the end starts loads; the library also has pull gestures and a footer.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore()
            }
        })
    }
}
