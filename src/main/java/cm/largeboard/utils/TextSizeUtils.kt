/*
 * Stores the app-wide font scale in prefs, with a default of 1. setFontScale saves the value, then
 * announces it on Bus so ChangeFont views resize. Sizes are the dimension times the scale, so 20
 * px at 1.2 gives 24 px.
 */
package cm.largeboard.utils

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.DimenRes
import app.util.PrefsUtils

/** Text sizes scaled by the app's font size setting. */
object TextSizeUtils {
    const val EVENT_FONT_SIZE_CHANGE = "event_font_size_change"
    private const val KEY_FONT_SCALE = "font_size_scale"

    fun fontScale(): Float = PrefsUtils.getFloat(KEY_FONT_SCALE, 1f)

    /** Stores the font size and tells every open screen. */
    fun setFontScale(scale: Float) {
        PrefsUtils.putFloat(KEY_FONT_SCALE, scale)
        Bus.post(EVENT_FONT_SIZE_CHANGE, scale)
    }

    fun setTextSizeRes(tv: TextView, @DimenRes id: Int) {
        // The dimension is read fresh from resources on every call, so repeated calls never
        // compound the scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.resources.getDimension(id) * fontScale())
    }
}
