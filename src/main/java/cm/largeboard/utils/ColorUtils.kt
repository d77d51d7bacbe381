/*
 * Turns color resource ids into color ints, using the application context or a context the caller
 * passes in.
 */
package cm.largeboard.utils

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import lib.shared.config.holder.AppHolder

object ColorUtils {
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(AppHolder.getApplication(), id)

    fun getColor(@ColorRes id: Int, context: android.content.Context): Int = ContextCompat.getColor(context, id)
}
