/*
 * Shows toasts through the Application context, so callers need no screen, and converts dp to px;
 * show, dp and dpToPx are other names. dp2px rounds to the nearest pixel: 10 dp at density 2.75 is
 * 27.5 + 0.5, which gives 28 px.
 */
package lib.common.utils

import android.widget.Toast
import androidx.annotation.StringRes
import lib.shared.config.holder.AppHolder

object ToastUtils {
    @JvmStatic
    fun showToast(text: String) {
        Toast.makeText(AppHolder.getApplication(), text, Toast.LENGTH_SHORT).show()
    }

    /** Shows a string resource; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    @JvmStatic
    @JvmOverloads
    fun show(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(AppHolder.getApplication(), resId, duration).show()
    }

    @JvmStatic
    fun show(text: String) = showToast(text)

    /** This many dp in px. */
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * AppHolder.getApplication().resources.displayMetrics.density + 0.5f).toInt()
    fun getString(@StringRes resId: Int): String = AppHolder.getApplication().getString(resId)

    @JvmStatic
    fun dp(value: Int): Int = dp2px(value)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)
}
