/*
 * Sends a text entity to the text screen as extras and builds a new entity from the result. A null
 * input opens with no content, white colour, no tint and colour enabled.
 */
package shared.photo.app.main.make

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.activity.result.contract.ActivityResultContract
import app.transform.switchmaps.TextEntity
import com.bramerel.app.main.make.TextActivity

/** Opens the text screen with a text to edit (null: a new one) and reads the edited text back. */
class TextContract : ActivityResultContract<TextEntity?, TextEntity?>() {
    override fun createIntent(context: Context, input: TextEntity?): Intent =
        Intent(context, TextActivity::class.java)
            .putExtra("text_content", input?.content)
            .putExtra("text_color", input?.color ?: Color.WHITE)
            .putExtra("text_is_tint", input?.isTint ?: false)
            .putExtra("text_color_enable", input?.colorEnable ?: true)

    override fun parseResult(resultCode: Int, intent: Intent?): TextEntity? {
        // A result other than RESULT_OK, or one without an intent, gives null.
        if (resultCode != Activity.RESULT_OK || intent == null) return null
        // The last argument is whether the result carries text_color at all; text_color_enable is
        // never read back. bitmap_text exists only on the way back.
        return TextEntity(
            intent.getStringExtra("text_content"),
            intent.getIntExtra("text_color", Color.WHITE),
            intent.getBooleanExtra("text_is_tint", false),
            intent.getStringExtra("bitmap_text"),
            intent.hasExtra("text_color")
        )
    }
}
