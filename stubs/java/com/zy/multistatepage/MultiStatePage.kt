// Stand-in for the MultiStatePage library (com.github.Zhao-Yan-Yan, JitPack only, not served
// here): a container that takes a view's place in its parent and shows either the view
// (SuccessState) or a state page (error with retry on tap, loading); any state may follow any.
package com.zy.multistatepage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class MultiState {
    abstract fun onCreateView(context: Context, container: MultiStateContainer): View?
}

fun interface OnNotifyListener<T : MultiState> {
    fun onNotify(multiState: T)
}

fun interface OnRetryEventListener {
    fun onRetryEvent(container: MultiStateContainer)
}

class MultiStateContainer(context: Context, private val content: View, private val retry: OnRetryEventListener?) :
    FrameLayout(context) {
    var state: MultiState? = null
        private set

    fun <T : MultiState> show(clazz: Class<T>): T {
        val s = clazz.getDeclaredConstructor().newInstance()
        state = s
        for (i in childCount - 1 downTo 0) if (getChildAt(i) !== content) removeViewAt(i)
        val page = s.onCreateView(context, this)
        content.visibility = if (page == null) View.VISIBLE else View.GONE
        page?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        return s
    }

    fun <T : MultiState> show(clazz: Class<T>, notify: OnNotifyListener<T>): T = show(clazz).also { notify.onNotify(it) }

    fun retry() = retry?.onRetryEvent(this)
}

object MultiStatePage {
    /** Puts a container in [view]'s place (same layout params) holding the view; shows it at once. */
    @JvmStatic
    fun bindMultiState(view: View, listener: OnRetryEventListener?): MultiStateContainer {
        val parent = view.parent as ViewGroup
        val index = parent.indexOfChild(view)
        val params = view.layoutParams
        parent.removeViewAt(index)
        val container = MultiStateContainer(view.context, view, listener)
        container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        parent.addView(container, index, params)
        return container
    }
}
