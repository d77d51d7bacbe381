package app.transform.switchmaps

import android.graphics.Color
import java.io.Serializable

/**
 * A text as the text screen edits it: the words, their colour, whether the colour fills a
 * background (tint), whether colours may be chosen, and [path], the picture of the text.
 */
data class TextEntity(
    var content: String? = null,
    var color: Int = Color.WHITE,
    var isTint: Boolean = false,
    var path: String? = null,
    var colorEnable: Boolean = true
) : Serializable {
    /** What a text layer is drawn from: the picture of the text. */
    val imageSource: Any? get() = path
}
