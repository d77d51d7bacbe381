/*
 * Holds the sticker panel's state and passes changes on. setScrolledToTop reports only real
 * changes of the top flag to every listener. Each listener is dropped when the activity it was
 * added with is destroyed. stickerBitmap can be changed only through setStickerBitmap.
 */
package app.photo.base.core.sticker

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

interface StickerEditListener {
    /** true: the sticker panel takes vertical drags (its list is at the top). */
    fun onInterceptChanged(intercept: Boolean)
}

/** The sticker panel's state: the last sticker picked and whether its list is at the top. */
class StickerEditManager {
    private val listeners = mutableListOf<StickerEditListener>()
    var stickerBitmap: Bitmap? = null
        private set
    private var atTop = true

    fun addLifecycleListener(listener: StickerEditListener, activity: FragmentActivity) {
        listeners += listener
        activity.lifecycle.addObserver(LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_DESTROY) listeners -= listener })
    }

    fun setStickerBitmap(bitmap: Bitmap) {
        stickerBitmap = bitmap
    }

    fun setScrolledToTop(top: Boolean) {
        // atTop starts true, so a first call with true notifies nobody. Calling false and then
        // true gives two notifications.
        if (top == atTop) return
        atTop = top
        // Iterates over a copy so that a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        listeners.toList().forEach { it.onInterceptChanged(top) }
    }
}
