/*
 * Gives a listener for error-state notifications that does nothing, shared through one companion
 * instance.
 */
package com.bramerel.app.main.make.view

import com.zy.multistatepage.OnNotifyListener
import com.zy.multistatepage.state.ErrorState

internal class CompletionListener<T> : OnNotifyListener<ErrorState> {
    // Intentionally ignores the callback
    override fun onNotify(event: ErrorState) {

    }

    companion object {
        /**
         * It holds no state, so one instance can serve every caller.
         */
        val instance = CompletionListener<Any?>()
    }
}
