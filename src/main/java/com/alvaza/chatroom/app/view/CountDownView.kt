/*
 * A text view that counts whole seconds down on a main-thread handler. start shows totalSeconds at
 * once; after that, the tick runnable reposts itself every second. Each step goes through show,
 * which stores the count, sets the text and calls onTick. When the count reaches zero, onFinish
 * fires and posting ends. stop removes the pending tick, and bindLifecycle calls stop on
 * ON_DESTROY.
 */
package com.alvaza.chatroom.app.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Shows the seconds left of a per-question countdown and reports each second and the end. */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnTimerChangeListener {
        fun onFinish()
        fun onTick(currentSeconds: Int)
    }

    var totalSeconds = DEFAULT_SECONDS
    private var seconds = 0
    private var listener: OnTimerChangeListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            show(seconds - 1)
            // With totalSeconds 3, start shows 3 and the ticks show 2, 1 and 0. At 0 the tick
            // calls onFinish instead of reposting, so onTick(0) comes just before onFinish.
            if (seconds <= 0) listener?.onFinish() else handler.postDelayed(this, 1000)
        }
    }

    fun setOnTimerChangeListener(listener: OnTimerChangeListener) {
        this.listener = listener
    }

    /** Counts down from totalSeconds again: a running countdown is dropped, not doubled. */
    fun start() {
        stop()
        show(totalSeconds)
        handler.postDelayed(tick, 1000)
    }

    fun stop() = handler.removeCallbacks(tick)

    /** The countdown stops with the owner. */
    fun bindLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) stop() })
    }

    private fun show(left: Int) {
        seconds = left
        text = left.toString()
        listener?.onTick(left)
    }

    companion object {
        const val DEFAULT_SECONDS = 15
    }
}
