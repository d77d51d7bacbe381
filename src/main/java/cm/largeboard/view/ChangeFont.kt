package cm.largeboard.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import cm.largeboard.utils.TextSizeUtils

private fun TextView.scaleText() = setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * TextSizeUtils.fontScale())

/** A TextView whose text follows the app's font size setting. */
class ChangeFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init { scaleText() }
}

/** A Button whose text follows the app's font size setting. */
class ChangeFontButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    init { scaleText() }
}
