/*
 * Builds the watermark panel as a vertical stack of three rows: group tabs, watermark entries and
 * a bar with close and apply buttons. A tapped entry goes through pick. The category-2,
 * view-type-1 entry goes to the hosting MakePictureActivity's cut launcher with a photo handler.
 * Any other entry goes to updateWatermark, which stores it as pendingWatermark, rebinds the list
 * so its row is marked and passes it to onPreview unless needsAd holds. The companion exposes the
 * private state, such as the index, ad flag, listeners and pending watermark, to helpers that take
 * the panel as an argument.
 */
package com.bramerel.app.main.make.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.photo.app.main.make.holder.WatermarkHolder
import com.bramerel.app.R
import com.bramerel.app.bean.WatermarkEntity
import com.bramerel.app.core.transform.TransformView
import com.bramerel.app.main.base.BaseListAdapter
import com.bramerel.app.main.make.MakePictureActivity
import lib.common.base.manager.setting.WatermarkConfig

/**
 * The watermark panel (type 7): group tabs, the watermarks (the official one, and "your name"
 * from a photo of one's own, which costs a rewarded ad), and apply.
 */
class MPWaterMarkSelector(context: Context) : LinearLayout(context), TransformView {
    /**
     * Receives a tab position. The default itemListener treats that position as a watermark
     * category.
     */
    fun interface ItemListener { fun onSelected(position: Int) }
    /**
     * Receives a state code. The panel only stores it in adListener, where helpers reach it
     * through getAdListener.
     */
    fun interface StateListener { fun setState(state: Int) }

    private var actionListener: TransformView.ActionListener? = null
    /**
     * The tab index starts at the first tab. It is read and written only through the companion's
     * getSelectedIndex and setSelectedIndex.
     */
    private var selectedIndex = 0
    /**
     * Inside this class the flag changes only through setAdPending and is read only through
     * isAdPending.
     */
    private var adPending = false
    /**
     * The entry whose row is marked selected, compared by identity. Null marks no row.
     */
    private var pendingWatermark: WatermarkEntity? = null
    /**
     * Defaults to a no-op, so nothing reaches the canvas until the host assigns a preview handler.
     */
    var onPreview: (WatermarkEntity?) -> Unit = {}
    var adListener: StateListener? = null
    /**
     * Kept in a field because itemListener scrolls it. The tab row is created anonymously in init.
     */
    private val entityList = RecyclerView(context)
    private val groupAdapter = WatermarkAdapter(R.layout.item_template_tab, null, this)
    val adapterWatermark = EntityAdapter()
    /**
     * Rebinds every tab, then scrolls the entry row to the first entry whose category equals the
     * position. For example, position 2 scrolls to index 1 (the second entry). A position with no
     * matching category gives -1 and leaves the row where it is.
     */
    private var itemListener: ItemListener? = ItemListener { position ->
        groupAdapter.notifyDataSetChanged()
        val index = adapterWatermark.getItems().indexOfFirst { it.category == position }
        if (index >= 0) entityList.scrollToPosition(index)
    }

    /**
     * In a vertical LinearLayout, views stack in the order they are added, so the tabs sit on top,
     * the entries in the middle and the button bar at the bottom.
     */
    init {
        orientation = VERTICAL
        setBackgroundColor(Color.DKGRAY)
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = groupAdapter
        })
        groupAdapter.setData(GroupNamesProvider())
        entityList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        entityList.adapter = adapterWatermark
        addView(entityList)
        // The official entry uses WatermarkConfig's default local path with category 1. The second
        // entry has a null path, category 2, and is the only one passed a fourth argument.
        adapterWatermark.setData(listOf(
            WatermarkEntity(context.getString(R.string.wm_official), WatermarkConfig.getDefaultLocalPath(context), 1),
            WatermarkEntity(context.getString(R.string.wm_your_name), null, 2, 1)))
        val bar = LinearLayout(context)
        // Close reports a give-up with code 7 to actionListener. It does nothing until
        // setActionListener has been called.
        bar.addView(TextView(context).apply { text = "关闭"; setPadding(24, 24, 24, 24); setOnClickListener { actionListener?.onGiveUp(this@MPWaterMarkSelector, 7) } })
        // The apply button gets the id R.id.textApply so it can be found by id.
        bar.addView(TextView(context).apply { id = R.id.textApply; text = "应用"; setPadding(24, 24, 24, 24); setOnClickListener(SaveClickListener(this@MPWaterMarkSelector, context)) })
        addView(bar)
    }

    override fun setActionListener(listener: TransformView.ActionListener) { actionListener = listener }

    /** The canvas's watermark selected: it becomes the one to apply. */
    fun showEntity(entity: WatermarkEntity?) { pendingWatermark = entity ?: pendingWatermark }

    /**
     * Unlike showEntity, a null here clears pendingWatermark. Every row is then rebound so the
     * mark follows the new value.
     */
    fun applyEntity(entity: WatermarkEntity?) {
        pendingWatermark = entity
        adapterWatermark.notifyDataSetChanged()
    }

    /**
     * Decides whether a tapped entry needs a photo first or can be selected at once.
     */
    private fun pick(entity: WatermarkEntity) {
        val activity = context as? MakePictureActivity
        // The photo flow needs the context to be a MakePictureActivity. In any other host even
        // this entry goes straight to updateWatermark.
        if (entity.category == 2 && entity.viewType == 1 && activity != null) {
            // The callback is set before launching so the picked result reaches the handler for
            // this entry.
            activity.setPhotoCallback(OnPhotoSelectedHandler(entity, this, entity))
            activity.cutLauncher().launch(0)
        } else {
            updateWatermark(this, entity)
        }
    }

    inner class EntityAdapter : BaseListAdapter<WatermarkHolder, WatermarkEntity>() {
        /**
         * The view type comes from ViewTypeResolver, given both the position and the entity.
         */
        override fun getItemViewType(position: Int) = ViewTypeResolver(position, items[position])
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            WatermarkHolderFactory(android.view.LayoutInflater.from(parent.context), parent, viewType)

        override fun onBindViewHolder(holder: WatermarkHolder, position: Int) {
            val entity = items[position]
            holder.bind(entity)
            // Identity, not equality, decides the mark, so only the exact stored instance shows as
            // selected.
            holder.itemView.isSelected = entity === pendingWatermark
            // The listener is set again on every bind because holders are recycled across
            // positions.
            holder.itemView.setOnClickListener { pick(entity) }
        }
    }

    companion object {
        @JvmStatic fun getSelectedIndex(s: MPWaterMarkSelector) = s.selectedIndex
        @JvmStatic fun setSelectedIndex(s: MPWaterMarkSelector, index: Int) { s.selectedIndex = index }
        /**
         * Both colours are constants; the panel argument does not affect them.
         */
        @JvmStatic fun getSelectedTextColor(s: MPWaterMarkSelector) = Color.YELLOW
        @JvmStatic fun getNormalTextColor(s: MPWaterMarkSelector) = Color.WHITE
        @JvmStatic fun getItemListener(s: MPWaterMarkSelector) = s.itemListener
        @JvmStatic fun isAdPending(s: MPWaterMarkSelector) = s.adPending
        @JvmStatic fun setAdPending(s: MPWaterMarkSelector, pending: Boolean) { s.adPending = pending }
        @JvmStatic fun getAdListener(s: MPWaterMarkSelector) = s.adListener
        /**
         * This sends the entity to onPreview directly, without the needsAd check that
         * updateWatermark applies.
         */
        @JvmStatic fun applyWatermark(s: MPWaterMarkSelector, entity: WatermarkEntity?) = s.onPreview(entity)
        @JvmStatic fun getPendingWatermark(s: MPWaterMarkSelector) = s.pendingWatermark
        /** One's own watermark is applied only after a rewarded ad. */
        @JvmStatic fun needsAd(s: MPWaterMarkSelector) = s.pendingWatermark?.category == 2
        /**
         * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
         */
        @JvmStatic fun loadBitmap(s: MPWaterMarkSelector, path: String): Bitmap? = BitmapFactory.decodeFile(path)
        /** Selects the watermark; one that needs an ad reaches the canvas only after its reward. */
        @JvmStatic fun updateWatermark(s: MPWaterMarkSelector, entity: WatermarkEntity) {
            // applyEntity must run first because needsAd reads the pendingWatermark it sets.
            s.applyEntity(entity)
            // The official entry (category 1) is previewed at once. The category-2 entry is only
            // marked here and is not previewed.
            if (!needsAd(s)) s.onPreview(entity)
        }
    }
}
