/*
 * A lazily created singleton that paints each mode icon in colorModifySelect. SRC_IN keeps only
 * the icon's shape and replaces its colours with that one.
 */
package base.support.kit.util

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bramerel.app.R
import lib.shared.config.holder.AppHolder

/** The clip editor's mode icons as they look when chosen: the plain icon in the selected colour. */
class ClipIcons private constructor() {
    fun portraitSelectedIcon(): Drawable? = selected(R.drawable.cutout_icon_portrait)
    fun cutSelectedIcon(): Drawable? = selected(R.drawable.cutout_icon_cut)
    fun eraserSelectedIcon(): Drawable? = selected(R.drawable.cutout_icon_rubber)

    private fun selected(res: Int): Drawable? {
        val context = AppHolder.getApplication()
        // mutate gives each returned drawable its own state. Without it the filter would reach
        // every other use of the same icon resource, since those share state.
        return ContextCompat.getDrawable(context, res)?.mutate()?.apply {
            setColorFilter(ContextCompat.getColor(context, R.color.colorModifySelect), PorterDuff.Mode.SRC_IN)
        }
    }

    companion object {
        @JvmStatic
        val instance by lazy { ClipIcons() }
    }
}
