/*
 * Turns an intent's data link into at most one callback call. A null intent or data, a different
 * scheme or host, or an unknown segment calls nothing.
 */
package lib.common.scheme.shortcut

import android.content.Intent

/**
 * Reads the app's shortcut links, largeboard://shortcut/<tab|search|novel|weather>, and calls
 * the callback for the one named.
 */
object SchemeHandler {
    const val SCHEME = "largeboard"
    const val HOST = "shortcut"

    interface Callback {
        fun onShortcutTab()
        fun onSearch()
        fun onNovelTab()
        fun onWeather()
    }

    fun handle(intent: Intent?, callback: Callback) {
        val uri = intent?.data ?: return
        if (uri.scheme != SCHEME || uri.host != HOST) return
        when (uri.lastPathSegment) {
            "tab" -> callback.onShortcutTab()
            "search" -> callback.onSearch()
            "novel" -> callback.onNovelTab()
            "weather" -> callback.onWeather()
        }
    }
}
