// Stand-in for the MultiStatePage library's states (not served here): success shows the content,
// error a "tap to retry" text, loading a spinner.
package com.zy.multistatepage.state

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

class SuccessState : MultiState() {
    override fun onCreateView(context: Context, container: MultiStateContainer): View? = null
}

class ErrorState : MultiState() {
    override fun onCreateView(context: Context, container: MultiStateContainer): View =
        TextView(context).apply {
            text = "Network error, tap to retry"
            gravity = Gravity.CENTER
            setOnClickListener { container.retry() }
        }
}

class LoadingState : MultiState() {
    override fun onCreateView(context: Context, container: MultiStateContainer): View = ProgressBar(context)
}
