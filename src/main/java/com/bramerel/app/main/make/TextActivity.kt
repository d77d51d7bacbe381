/*
 * Lets the user type a short text and, when color editing is on, pick its color and choose whether
 * it sits on a rounded filled box. onCreate reads the starting text, color, box flag and enable
 * flag from the Intent, then initView wires the swatch list, the buttons and the keyboard.
 * textColor and imageTint.isSelected hold the shared state, and refreshBackground turns them into
 * the field's look. On confirm the trimmed text comes back in the result. With colors on, the
 * result also carries a saved bitmap of the field, the color and the box flag, while empty text
 * gives RESULT_CANCELED.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.view.utils.bitmap.drawViewToBitmap
import com.bramerel.app.R
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.BitmapFileUtils
import com.bramerel.app.utils.KeyboardMgr
import com.bramerel.app.utils.SoftKeyboardStateHelper
import com.bramerel.app.utils.dp
import lib.common.utils.hide as gone
import com.bramerel.app.utils.showSoftInput
import com.bramerel.app.utils.string
import com.bramerel.app.utils.toast

import kotlinx.android.synthetic.main.activity_text.*

import java.io.File
import java.util.UUID

class TextActivity : BaseActivity(R.layout.activity_text) {

    val keyboardMgr by lazy {
        KeyboardMgr(this)
    }

    /**
     * Assigned in onCreate before initView, whose keyboard button reads it.
     */
    lateinit var keyboardStateHelper: SoftKeyboardStateHelper

    /**
     * Replaced from the Intent in onCreate, before initView decides which controls to set up.
     */
    var colorEnable = true
    var textColor = Color.WHITE
    /**
     * Lazy, so the adapter and its listener, which both hold this activity, are built on first use
     * in initView.
     */
    internal val colorAdapter: BaseRVAdapter<ColorVH, Int> by lazy {
        ColorAdapter(R.layout.item_list_text_color, ColorSelectListener(this), this)
    }

    companion object {
        val radius = 10.dp * 1f
        /**
         * RoundRectShape takes an x and a y radius for each of the four corners, so it needs eight
         * values. The null inset means the shape is filled with no inner cutout.
         */
        val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        val roundRectShape = RoundRectShape(radii, null, null)

        // Selectable text colors
        private val colors = listOf(
            Color.WHITE,
            0xFF5D5D5D.toInt(),
            Color.BLACK,
            0xFF0087FF.toInt(),
            0xFF00C323.toInt(),
            0xFFFFC200.toInt(),
            0xFFFF6400.toInt(),
            0xFFF82805.toInt(),
            0xFFFF2E7B.toInt(),
            0xFFC92FFC.toInt(),
            0xFFDDADFD.toInt(),
            0xFFFF84C4.toInt(),
            0xFFFF8A95.toInt(),
            0xFFFFBB81.toInt(),
            0xFFFFD943.toInt(),
            0xFF3FFCB7.toInt(),
            0xFF83CEFE.toInt(),
            0xFF004B92.toInt(),
            0xFF654A07.toInt(),
            0xFF853204.toInt(),
            0xFF6C0B01.toInt()
        )

    }

    /**
     * With the box on, the field is filled with textColor and the text turns white, or black when
     * the fill is white, so it stays readable. For example, 0xFF0087FF gives a blue box with white
     * text. With the box off, the background is transparent and the text itself takes textColor.
     */
    internal fun refreshBackground() {
        if (imageTint.isSelected) {
            val shapeDrawable = ShapeDrawable(roundRectShape)
            shapeDrawable.paint.color = textColor
            editContent.background = shapeDrawable
            editContent.setTextColor(if (textColor == Color.WHITE) Color.BLACK else Color.WHITE)
        } else {
            val shapeDrawable = ShapeDrawable(roundRectShape)
            shapeDrawable.paint.color = Color.TRANSPARENT
            editContent.background = shapeDrawable
            editContent.setTextColor(textColor)
        }
    }

    private fun updateTintIcon() {
        imageTint.setImageResource(if (imageTint.isSelected) R.drawable.icon_text_di else R.drawable.icon_text_zi)
    }

    private fun checkContent() {
        val content = editContent.text.toString()
        // Only warns and never blocks input; each change while the trimmed text is 30 or more
        // characters shows the toast again.
        if (content.trim().length >= 30) {
            R.string.tip_achieve_max_text_length.toast()
        }
    }

    private fun hasTextBg(): Boolean {
        return imageTint.isSelected
    }

    private fun initView() {
        if (colorEnable) {
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            colorAdapter.setData(colors)
            recyclerView.adapter = colorAdapter

            imageTint.setOnClickListener {
                // Toggle first, because both the icon and the background read the new isSelected
                // value.
                imageTint.isSelected = !imageTint.isSelected
                updateTintIcon()
                refreshBackground()
            }
        } else {
            // Without colors, the keyboard's Done action runs the same path as the OK button;
            // returning true consumes the action.
            editContent.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imageOK.performClick()
                    return@setOnEditorActionListener true
                }
                false
            }
            editContent.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkContent()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            llColorList.gone()
        }

        imageCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        imageOK.setOnClickListener {
            val content = editContent.text.toString().trim()
            if (content.isEmpty()) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return@setOnClickListener
            }
            val intent = Intent()
            // The cursor is hidden before the field is drawn into the bitmap, so it does not show
            // in the saved image.
            editContent.isCursorVisible = false
            if (colorEnable) {
                intent.putExtra("bitmap_text", saveBitmap())
                intent.putExtra("text_color", textColor)
                intent.putExtra("text_is_tint", hasTextBg())
            }
            intent.putExtra("text_content", content)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        imageKeyboard.setOnClickListener {
            // Holds whether the keyboard is showing; passing its negation toggles the keyboard.
            val isHide = keyboardStateHelper.isShowing
            keyboardMgr.setKeyboardVisible(!isHide)
        }
        editContent.requestFocus()
        editContent.showSoftInput()
    }

    private fun saveBitmap(): String? {
        val bitmap = editContent.drawViewToBitmap()
        // The folder sits in app-private storage and is created if missing; the random UUID name
        // keeps earlier images from being overwritten.
        val path = filesDir.absolutePath + File.separator + "bitmap_text"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return BitmapFileUtils.saveToFile(path, UUID.randomUUID().toString() + ".jpg", bitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.BLACK
        keyboardStateHelper = SoftKeyboardStateHelper(ll_root)
        textColor = intent.getIntExtra("text_color", Color.WHITE)
        imageTint.isSelected = intent.getBooleanExtra("text_is_tint", false)
        updateTintIcon()
        this.colorEnable = intent.getBooleanExtra("text_color_enable", true)
        refreshBackground()

        val text = intent.getStringExtra("text_content")
        val hint = getString(R.string.text_input_hint)
        val yourName = R.string.wm_your_name.string()
        // Text equal to the input hint or to the your-name string is shown only as a hint.
        // Confirming without typing then yields empty content and a cancel.
        if (!text.isNullOrEmpty()) {
            if (!TextUtils.equals(text, hint) && !TextUtils.equals(text, yourName)) {
                editContent.setText(text)
                editContent.setSelection(text.length)
            } else {
                editContent.hint = text
            }
        }
        // Runs last, because initView depends on colorEnable and keyboardStateHelper having been
        // set above.
        initView()
    }
}
