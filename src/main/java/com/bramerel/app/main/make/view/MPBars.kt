/*
 * Builds the maker's bars in code, from equal-width text buttons made by one helper. The top bar
 * passes undo and redo clicks to its callbacks and exposes the save button by id for others to
 * wire. The bottom bar has kind buttons that mark themselves selected and report a kind, and above
 * them a tool row rebuilt from the provider for a layer kind. Also holds the cover of a locked
 * template and the view holder of a template cell.
 */
package com.bramerel.app.main.make.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.core.transform.ObjEnum
import shared.photo.app.core.transform.item.MPTransformItem
import com.bramerel.app.main.make.MPTransformItemProvider
import com.bramerel.app.main.make.data.MPLayerItem

/**
 * Width 0 with weight 1 splits the row equally among all buttons. The text colour comes from a
 * state list, so it can follow enabled and selected state.
 */
private fun LinearLayout.button(title: String, click: (View) -> Unit) = TextView(context).also {
    it.text = title
    it.gravity = Gravity.CENTER
    it.setPadding(24, 24, 24, 24)
    it.setTextColor(resources.getColorStateList(R.color.mp_bar_text, null))
    it.setOnClickListener(click)
    addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
}

/** The maker's top bar: undo, redo and save ([R.id.textSave]). */
class MPTopControlBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onBack: () -> Unit = {}
    var onForward: () -> Unit = {}
    private val back = button("撤销") { onBack() }
    private val forward = button("重做") { onForward() }
    /**
     * The click lambda is empty. The save action comes from whoever sets a listener on textSave or
     * finds it by R.id.textSave.
     */
    val textSave = button("保存") {}.also { it.id = R.id.textSave }

    init {
        setBackgroundColor(Color.DKGRAY)
        // Both start disabled; the owner turns them on through the setters below.
        setBackEnable(false)
        setForwardEnable(false)
    }

    fun setBackEnable(enable: Boolean) { back.isEnabled = enable }
    fun setForwardEnable(enable: Boolean) { forward.isEnabled = enable }
    fun showControls() { visibility = VISIBLE }
}

/**
 * The maker's bottom bar: the kinds of layer to add, then the tools of the selected layer's kind
 * (from [provider]; the canvas-wide tools are those of OBJ_ALL).
 */
class MPBottomToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onObjSelected: (ObjEnum) -> Unit = {}
    var onToolSelected: (MPTransformItem) -> Unit = {}
    var provider: MPTransformItemProvider? = null
        set(value) { field = value; showTools(ObjEnum.OBJ_ALL) }
    private val kinds = LinearLayout(context)
    private val tools = LinearLayout(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.DKGRAY)
        // tools is added first, so the tool row sits above the kind row.
        addView(tools)
        addView(kinds)
        // The index is looked up from the clicked view, so it matches the KINDS order.
        KINDS.forEach { (type, title) -> kinds.button(title) { select(kinds.indexOfChild(it)); onObjSelected(type) } }
    }

    fun setSelectedIndex(index: Int) {
        select(index)
        // Choosing a kind by index also resets the tool row to the canvas-wide tools.
        showTools(ObjEnum.OBJ_ALL)
    }

    fun showItem(item: MPLayerItem) = showTools(item.type)

    fun setLayerItem(item: MPLayerItem) = showItem(item)

    private fun select(index: Int) {
        for (i in 0 until kinds.childCount) kinds.getChildAt(i).isSelected = i == index
    }

    private fun showTools(type: ObjEnum) {
        tools.removeAllViews()
        // Falls back to the OBJ_ALL list only when the provider returns null for the kind. An
        // empty list shows no tools, and no provider leaves the row empty.
        val list = provider?.invoke(type) ?: provider?.invoke(ObjEnum.OBJ_ALL)
        // Titles are looked up by the item's int type; a type not in TOOL_NAMES shows its number.
        list?.forEach { item -> tools.button(TOOL_NAMES[item.type] ?: "${item.type}") { onToolSelected(item) } }
    }

    private companion object {
        val KINDS = listOf(ObjEnum.OBJ_STICKER to "贴纸", ObjEnum.OBJ_TEXT to "文字", ObjEnum.OBJ_IMAGE to "图片", ObjEnum.OBJ_CUT to "抠人像")
        val TOOL_NAMES = mapOf(1 to "背景", 7 to "水印", 15 to "贴纸", 16 to "换人物")
    }
}

/** The cover of a locked template: one button to watch a video that unlocks it. */
class SeeVideoView(context: Context) : LinearLayout(context) {
    /**
     * Starts with an empty click; setOnSeeVideoListener replaces it.
     */
    private val button = button("看视频解锁模板") {}

    init {
        gravity = Gravity.CENTER
        setBackgroundColor(0x99000000.toInt())
        isClickable = true
    }

    fun setOnSeeVideoListener(listener: OnClickListener?) = button.setOnClickListener(listener)
}

/** A template cell of item_ms_material. */
class MVH(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    val cover: android.widget.ImageView = view.findViewById(R.id.cover)
    val selectable: View = view.findViewById(R.id.selectable)
    val badge: android.widget.ImageView = view.findViewById(R.id.badge)
}
