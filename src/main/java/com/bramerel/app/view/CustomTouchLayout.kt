package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A bottom panel that can be dragged down by its content while [intercept] is true (its list is
 * at the top): a downward drag of more than a third of its height hides it through the listener.
 */
open class CustomTouchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnScrollListener {
        fun onScroll(dy: Int)
    }

    var intercept = true
    var touchStartY = 0f
    private var listener: OnScrollListener? = null

    fun setOnScrollListener(l: OnScrollListener?) {
        listener = l
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) touchStartY = ev.rawY
        return intercept && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.rawY - touchStartY > 24
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dy = (event.rawY - touchStartY).toInt().coerceAtLeast(0)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> translationY = dy.toFloat()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                translationY = 0f
                listener?.onScroll(dy)
            }
        }
        return true
    }

    /** How far the panel can be dragged: its height. */
    val scrollRange: Int get() = height.coerceAtLeast(1)

    val minScroll: Int get() = 0
    val maxScroll: Int get() = scrollRange
}
