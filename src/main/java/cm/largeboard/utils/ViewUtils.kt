/*
 * Small view helpers: visibility, clicks, list animation, full-span rows, and rounded corners. The
 * corner helper converts dp to pixels and clips the view to an outline.
 */
package cm.largeboard.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import lib.common.utils.hide
import lib.common.utils.show

object ViewUtils {
    fun show(v: View) = v.show()

    fun hide(v: View) = v.hide()

    /** Turns off a list's item animations, so rows refresh without a flash. */
    fun disableAnimator(view: RecyclerView) {
        // With no animator, changed rows are redrawn in place instead of cross-fading.
        view.itemAnimator = null
    }

    /** Clips the view to rounded corners of the given radius in dp. */
    fun setRadius(v: View, radiusDp: Int) {
        // Converts dp to pixels, so 8 dp at density 2 gives a 16 px radius.
        val radius = radiusDp * v.resources.displayMetrics.density
        v.outlineProvider = object : ViewOutlineProvider() {
            // The outline is built from the view's size when the framework asks for it, not from
            // its size at the time of this call.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        // Without clipToOutline the outline would only shape the shadow, not the drawn content.
        v.clipToOutline = true
    }
    fun setClickListener(v: View, block: () -> Unit) = v.setOnClickListener { block() }

    /**
     * false gives GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    fun setVisible(v: View, visible: Boolean) = setVisibility(v, if (visible) View.VISIBLE else View.GONE)

    fun setVisibility(v: View, visibility: Int) {
        v.visibility = visibility
    }

    /** Lets a staggered-grid row take the whole width. */
    fun setFullSpan(v: View, fullSpan: Boolean) {
        (v.layoutParams as? androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = fullSpan
    }

    /** Grows the rect by [d] on every side. */
    fun expandRect(rect: android.graphics.RectF, d: Float) = rect.inset(-d, -d)
}
