package cm.largeboard.utils

import android.view.View
import lib.common.utils.hide
import lib.common.utils.show

object ViewUtils {
    fun show(v: View) = v.show()

    fun hide(v: View) = v.hide()

    fun setClickListener(v: View, block: () -> Unit) = v.setOnClickListener { block() }
}
