/*
 * Routes events by string key to lambdas tied to a LifecycleOwner. register adds an entry under
 * its key and removes it on ON_DESTROY. post always calls the observers on the main thread,
 * whichever thread it is called from.
 */
package cm.largeboard.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Events by key, delivered on the main thread to the observers whose owner is not destroyed. */
object Bus {
    private val observers = mutableMapOf<String, MutableList<Pair<LifecycleOwner, (Any?) -> Unit>>>()
    private val main = Handler(Looper.getMainLooper())

    fun register(owner: LifecycleOwner, key: String, observer: (Any?) -> Unit) {
        val entry = owner to observer
        observers.getOrPut(key) { mutableListOf() }.add(entry)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) observers[key]?.remove(entry)
        })
    }

    fun post(key: String, value: Any?) {
        // The list is copied first, so observers removed during delivery don't disturb the loop.
        main.post { observers[key]?.toList()?.forEach { it.second(value) } }
    }
}
