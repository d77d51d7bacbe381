/*
 * Builds watermark rows from one TextView layout. bind sets the name and, on picture rows, shows
 * the entity's bitmap, or the file decoded from its path, as a 48px-high top drawable. The five
 * factories differ only in textOnly: TextHolderFactory makes text-only rows, and the other four
 * make picture rows.
 */
package base.photo.app.main.make.holder

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.bean.WatermarkEntity

/** A watermark row: its name, and (unless [textOnly]) its picture above it, 48px high. */
open class WatermarkHolder(val textView: TextView, private val textOnly: Boolean) : RecyclerView.ViewHolder(textView) {
    fun bind(entity: WatermarkEntity) {
        textView.text = entity.name
        // A text-only row never shows a picture. Otherwise the in-memory bitmap wins over the
        // path, and a file that is missing or cannot be decoded leaves no icon.
        val bmp = if (textOnly) null else entity.bitmap ?: entity.path?.let { BitmapFactory.decodeFile(it) }
        // Keeps the aspect ratio in integer maths: a 200x100 bitmap gives 48*200/100 = 96 wide by
        // 48 high. maxOf(height, 1) keeps the divisor above zero.
        val icon = bmp?.let { BitmapDrawable(textView.resources, it).apply { setBounds(0, 0, 48 * it.width / maxOf(it.height, 1), 48) } }
        // setCompoundDrawables uses the bounds set above. Passing null clears an icon left over
        // from the last row this holder showed.
        textView.setCompoundDrawables(null, icon, null, null)
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup, textOnly: Boolean) =
            WatermarkHolder(inflater.inflate(R.layout.item_template_tab, parent, false) as TextView, textOnly)
    }
}

class TextHolderFactory { companion object Default { fun create(inflater: LayoutInflater, parent: ViewGroup) = WatermarkHolder.create(inflater, parent, true) } }
class ImageHolderFactory { companion object Default { fun create(inflater: LayoutInflater, parent: ViewGroup) = WatermarkHolder.create(inflater, parent, false) } }
class StickerHolderFactory { companion object Default { fun create(inflater: LayoutInflater, parent: ViewGroup) = WatermarkHolder.create(inflater, parent, false) } }
class PatternHolderFactory { companion object Default { fun create(inflater: LayoutInflater, parent: ViewGroup) = WatermarkHolder.create(inflater, parent, false) } }
class FrameHolderFactory { companion object Default { fun create(inflater: LayoutInflater, parent: ViewGroup) = WatermarkHolder.create(inflater, parent, false) } }
