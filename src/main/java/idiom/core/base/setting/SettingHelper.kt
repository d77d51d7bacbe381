/*
 * Passes the page buttons' taps on to a single listener.
 */
package idiom.core.base.setting

/** Hands the pages' settings and font-size buttons on to the screen that listens: the last one added. */
object SettingHelper {
    interface Listener {
        fun onSettingClick()
        fun onFontSizeClick()
    }

    /**
     * Only one listener is held.
     */
    private var listener: Listener? = null

    fun addListener(listener: Listener) {
        this.listener = listener
    }

    fun removeListener(listener: Listener) {
        // Only the listener currently held is removed, so an older screen leaving does not drop a
        // newer one.
        if (this.listener == listener) this.listener = null
    }

    /**
     * With no listener, the tap is dropped.
     */
    fun onSettingClick() = listener?.onSettingClick()

    fun onFontSizeClick() = listener?.onFontSizeClick()
}
