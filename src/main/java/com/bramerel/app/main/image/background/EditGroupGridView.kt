/*
 * Hosts the background panel as a two-page pager under tabs, with give up and apply buttons that
 * report panel type 1 to the action listener. EmptyItemBinder and EmptyHolderFactory describe the
 * two pages: item 0 becomes a BottomBgListView and item 1 a BottomAlbumFolderView. Tab titles are
 * read from a string array by page position, so it needs an entry for each page. onDataError shows
 * the error text; a tap on it hides the text and asks the online page to try again.
 */
package com.bramerel.app.main.image.background

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bramerel.app.R
import com.bramerel.app.core.transform.TransformView
import com.bramerel.app.main.base.AdapterBuilder
import com.bramerel.app.util.setVisible
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.view.BgItemView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The background panel (type 1): page 0 the online backgrounds, page 1 the user's photos. A
 * picked picture goes to the [presenter] (the editor) and the [mListener].
 */
class EditGroupGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TransformView {
    interface Presenter {
        fun showAd(type: Int)
        fun selectImage(type: Int, path: String?, bitmap: Bitmap?, data: Any?)
        fun selectAlbumImage(type: Int, path: String?, bitmap: Bitmap?)
        fun showLoading()
        fun hideLoading()
    }

    fun interface Listener {
        fun onImageSelected(path: String?)
    }

    /**
     * A page item that carries only its view type: 0 for online backgrounds, 1 for the album.
     */
    class EmptyItem(val viewType: Int)

    /**
     * Keeps a typed reference to the page, so bgListView reaches it without casting the item view.
     */
    class ImageHolder(private val content: BottomBgListView) : EmptyHolder(content) {
        fun contentView() = content
    }

    class FolderHolder(private val content: BottomAlbumFolderView) : EmptyHolder(content) {
        fun contentView() = content
    }

    var presenter: Presenter? = null
    var mListener: Listener? = null
    private var actionListener: TransformView.ActionListener? = null
    private val errorView: TextView
    val viewPager: ViewPager2

    init {
        inflate(context, R.layout.layout_edit_group_grid, this)
        viewPager = findViewById(R.id.view_pager)
        viewPager.adapter = RvAdapterFactory(this)()
        val tabs = resources.getStringArray(R.array.edit_group_pages)
        // attach links tab selection and pager position both ways; the lambda titles each tab from
        // the array at its position.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position -> tab.text = tabs[position] }.attach()
        errorView = findViewById(R.id.tv_error)
        errorView.setOnClickListener {
            errorView.setVisible(false)
            // If the online page has no holder yet, the tap only hides the error.
            bgListView()?.onTryAgain()
        }
        findViewById<View>(R.id.fl_give_up).setOnClickListener { actionListener?.onGiveUp(this, 1) }
        findViewById<View>(R.id.fl_apply).setOnClickListener { actionListener?.onApply(1) }
    }

    /** The online page, once the pager made it. */
    fun bgListView(): BottomBgListView? =
        ((viewPager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(0) as? ImageHolder)?.contentView()

    fun onDataError() = errorView.setVisible(true)

    fun onDataSuccess() = errorView.setVisible(false)

    override fun setActionListener(listener: TransformView.ActionListener) {
        actionListener = listener
    }
}

/** The two pages: 0 online backgrounds, 1 the album. */
class EmptyItemBinder : AdapterBuilder.ItemBinder<EditGroupGridView.EmptyItem> {
    /**
     * There are always the same two pages in this order, so a page's adapter position equals its
     * view type.
     */
    override fun items() = listOf(EditGroupGridView.EmptyItem(0), EditGroupGridView.EmptyItem(1))
    override fun viewType(item: EditGroupGridView.EmptyItem, position: Int) = item.viewType
}

class EmptyHolderFactory : AdapterBuilder.HolderFactory {
    override fun create(parent: ViewGroup, viewType: Int): EmptyHolder {
        // Both sizes are MATCH_PARENT because ViewPager2 requires its pages to fill it.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Any view type other than 0 gets the album page.
        return if (viewType == 0) {
            EditGroupGridView.ImageHolder(BottomBgListView(parent.context).apply { layoutParams = params })
        } else {
            EditGroupGridView.FolderHolder(BottomAlbumFolderView(parent.context).apply { layoutParams = params })
        }
    }
}

/** A tab page of the online backgrounds. */
class BgItemVH(view: View) : EmptyHolder(view) {
    /**
     * The tab page layout must contain recycler_view and refresh_layout; both are looked up once,
     * when the holder is made.
     */
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    val refreshLayout: SmartRefreshLayout = view.findViewById(R.id.refresh_layout)
}

/** A background picture's cell, with its lock mark. */
class BgPicVH(view: View) : EmptyHolder(view) {
    /**
     * The cell layout must contain bg_item_view, iv_lock and fl_root; each is looked up once, when
     * the holder is made.
     */
    val picView: BgItemView = view.findViewById(R.id.bg_item_view)
    val lockView: ImageView = view.findViewById(R.id.iv_lock)
    val picContainer: View = view.findViewById(R.id.fl_root)
}
