package idiom.core.base.setting

/** Hands the pages' settings and font-size buttons on to the screen that listens. */
object SettingHelper {
    interface Listener {
        fun onSettingClick()
        fun onFontSizeClick()
    }

    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun onSettingClick() = listeners.toList().forEach { it.onSettingClick() }

    fun onFontSizeClick() = listeners.toList().forEach { it.onFontSizeClick() }
}
