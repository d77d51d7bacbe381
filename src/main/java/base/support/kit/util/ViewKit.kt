/*
 * Pixel and visibility extensions. dp uses the system density and rounds: 10 at density 2.75 gives
 * 27.5 + 0.5, which is 28.
 */
package base.support.kit.util

import android.content.res.Resources
import android.view.View

fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.invisible() {
    visibility = View.INVISIBLE
}
