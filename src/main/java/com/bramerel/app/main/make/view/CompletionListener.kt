package com.bramerel.app.main.make.view

import i.y.a.f_2
import i.y.a.h.b

internal class CompletionListener<T> : f_2<b> {
    // Intentionally ignores the callback
    override fun a(event: b?) {

    }

    companion object {
        /**
         * One shared instance serves all callers, since the listener keeps no state.
         */
        val instance = CompletionListener<Any?>()
    }
}
