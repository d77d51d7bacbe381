/*
 * Makes text views follow the font scale setting. FontSizeFollower records the view's starting
 * text size, applies the current scale at once, and waits for the view to be attached. After it
 * attaches inside a lifecycle owner, it listens on Bus for font changes. The Bus entry goes away
 * when that owner is destroyed.
 */
package cm.largeboard.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewTreeLifecycleOwner
import cm.largeboard.utils.Bus
import cm.largeboard.utils.TextSizeUtils

/**
 * Keeps [view]'s text at the size it was given times the font size setting, now and, once the
 * view is in a screen, whenever the setting changes.
 */
private class FontSizeFollower(private val view: TextView) : View.OnAttachStateChangeListener {
    /**
     * Read once before any scaling, so later calls to scale always work from this base and never
     * multiply an already scaled size.
     */
    private val baseSize = view.textSize

    init {
        scale()
        view.addOnAttachStateChangeListener(this)
    }

    fun scale() = view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * TextSizeUtils.fontScale())

    override fun onViewAttachedToWindow(v: View) {
        // With no owner yet, the listener stays in place and tries again on the next attach.
        val owner = ViewTreeLifecycleOwner.get(view) ?: return
        // Removed once registration succeeds, so each view registers on Bus only once.
        view.removeOnAttachStateChangeListener(this)
        Bus.register(owner, TextSizeUtils.EVENT_FONT_SIZE_CHANGE) { scale() }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}

/** A TextView whose text follows the app's font size setting. */
class ChangeFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /**
     * Runs after the superclass constructor, so the text size given in the XML is already set when
     * the follower records its base.
     */
    init { FontSizeFollower(this) }
}

/** A Button whose text follows the app's font size setting. */
class ChangeFontButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    init { FontSizeFollower(this) }
}
