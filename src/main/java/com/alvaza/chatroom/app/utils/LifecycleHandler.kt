/*
 * The lifecycle observer is added at construction, so create this handler while its owner is
 * alive. removeCallbacksAndMessages(null) clears every token, including delayed posts made at any
 * time before ON_DESTROY.
 */
package com.alvaza.chatroom.app.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** A main-thread handler whose pending callbacks are dropped when the owner is destroyed. */
class LifecycleHandler(owner: LifecycleOwner) : Handler(Looper.getMainLooper()) {
    init {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) removeCallbacksAndMessages(null)
        })
    }
}
