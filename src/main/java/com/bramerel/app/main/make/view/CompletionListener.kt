package com.bramerel.app.main.make.view

import com.zy.multistatepage.OnNotifyListener as f_2
import com.zy.multistatepage.state.ErrorState as b

internal class CompletionListener<T> : f_2<b> {
    // Intentionally ignores the callback
    override fun onNotify(event: b) {

    }

    companion object {
        /**
         * One shared instance serves all callers, since the listener keeps no state.
         */
        val instance = CompletionListener<Any?>()
    }
}
