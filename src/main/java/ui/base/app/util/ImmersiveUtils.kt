/*
 * Draws the screen under a transparent status bar. setImmersive assigns the system UI flags rather
 * than adding to them, so it clears any light status bar flag; set that flag afterwards with
 * StatusBarUtils.
 */
package ui.base.app.util

import android.app.Activity
import android.graphics.Color
import android.view.View

object ImmersiveUtils {
    /** Lays the screen out under a transparent status bar. */
    fun setImmersive(activity: Activity) {
        val window = activity.window
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** The quiz screens' name for [setImmersive]. */
    fun setup(activity: Activity) = setImmersive(activity)
}
