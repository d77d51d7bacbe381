/*
 * Toggles only the light status bar flag and keeps the other system UI flags. Call it after
 * ImmersiveUtils.setImmersive, which replaces all the flags.
 */
package lib.common.utils

import android.app.Activity
import android.view.View

object StatusBarUtils {
    /** Dark status-bar icons on a light page when [light], else light icons. */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
