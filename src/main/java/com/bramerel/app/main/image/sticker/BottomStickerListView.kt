/*
 * Builds the sticker picker panel: a tabbed ViewPager2 where each tab page is a four-column grid
 * of sticker groups under full-width category headers. After a 200 ms delay, init binds a
 * loading/error/success state container and calls setView, which fetches the first page of every
 * tab on the IO thread and then installs ListAdapter; only the first tab's result decides which
 * state the panel shows. Each tab page builds a StickerImageAdapter and pulls further pages on
 * load-more, with pageNum holding the next page to request for each tab. Tapping a sticker takes
 * its picture from cache or downloads it, then passes the bitmap to StickerEditManager and to the
 * action listener.
 */
package com.bramerel.app.main.image.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewpager2.widget.ViewPager2
import app.core.ObjectFactory as MyFactory
import com.bramerel.app.core.background.IBackgroundListener as DownloadListener
import com.bramerel.app.core.background.IBackgroundMgr as DownloadManager
import com.bramerel.app.core.transform.TransformView as EditPanel
import com.bramerel.app.core.matting.MattingService as StickerDataManager
import app.photo.base.core.sticker.StickerEditListener
import app.photo.base.core.sticker.StickerEditManager
import com.bramerel.app.util.ResUtils
import com.bramerel.app.main.base.BaseListAdapter
import com.bramerel.app.utils.EmptyHolder as BaseViewHolder
import lib.common.base.utils.BitmapUtils
import lib.common.utils.ToastUtils as ToastUtils2
import cm.largeboard.utils.ViewUtils
import lib.common.utils.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bramerel.app.R
import com.bramerel.app.bean.CategoryListBean
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.view.BgItemView
import com.bramerel.app.view.CustomTouchLayout
import com.bramerel.app.view.StateTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import com.zy.multistatepage.OnRetryEventListener
import com.zy.multistatepage.state.ErrorState
import com.zy.multistatepage.state.LoadingState
import com.zy.multistatepage.state.SuccessState
import app.util.JsonHelper
import app.util.LogHelper
import app.util.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BottomStickerListView(mContext: Context) : CustomTouchLayout(mContext),
    EditPanel {

    /**
     * Gets onGiveUp or onApply from the two bottom buttons, before the matching actionListener
     * call.
     */
    var mListener: ButtonClickListener? = null
    /**
     * One category list per tab, in tab order. setView replaces it as a whole, while load-more
     * grows its inner lists in place.
     */
    private var dataList: MutableList<MutableList<CategoryListBean>> = mutableListOf()

    /**
     * Next page to request for each tab. Tabs at an index of five or more are never loaded,
     * because setView only loads indexes below this size.
     */
    private var pageNum :MutableList<Int> = mutableListOf(1,1,1,1,1)


    /**
     * Both methods are no-ops by default, so a caller overrides only the button it cares about.
     */
    abstract class ButtonClickListener {
        open fun onGiveUp() {}
        open fun onApply() {}

    }

    fun setOnButtonClick(listener: ButtonClickListener?) {
        mListener = listener
    }


    /**
     * Loading only starts when the context is an AppCompatActivity, through its lifecycleScope and
     * after 200 ms. With any other context, init never runs, so no data, state container or button
     * handlers are set up.
     */
    init {
        inflate(mContext, R.layout.dialog_camera_sticker, this).apply {
            val layoutBottom = findViewById<View>(R.id.layout_bottom)
            layoutBottom.visibility = View.VISIBLE
            val tvName = findViewById<TextView>(R.id.tv_name)
            tvName.text = resources.getString(R.string.sticker)

            // consumes clicks on the panel
            findViewById<LinearLayout>(R.id.root).setOnClickListener {

            }
            val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
            // Stays visible until the first tab page is bound in ListAdapter.onBindViewHolder.
            ViewUtils.show(progressBar)


            (context as? AppCompatActivity)?.lifecycleScope?.launch {
                delay(200)
                init()
            }
        }

    }

    private fun setView(){
        // A retry calls setView again, so every tab starts over from its first page in new lists;
        // the shown pages keep theirs until the new ones replace them.
        val lists: MutableList<MutableList<CategoryListBean>> = mutableListOf()
        pageNum.fill(1)
        val tabs = resources.getStringArray(R.array.material_paster_tabs)
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            // The new lists and pageNum are filled on the IO thread. dataList and the adapter are
            // only set after withContext returns, back on the main thread.
            withContext(Dispatchers.IO) {
                for (i in 0 until tabs.size) {
                    if (i < pageNum.size) {
                        // Asks for page pageNum[i] of tab i and passes i + 1 as the last argument,
                        // so on first load tab 0 requests page 1 with 1 and tab 2 requests page 1
                        // with 3.
                        val categoryBean = MyFactory.getInstance().createInstance(StickerDataManager::class.java).requestStickers(pageNum[i], 4, i+1)

                        val categoryList = categoryBean?.category_list
                        // Only tab 0 switches the state container. A failure on any other tab just
                        // leaves that tab with an empty page, which keeps the list indexes aligned
                        // with the tabs.
                        if (categoryList == null) {
                            if (i == 0) dataError()
                            lists.add(mutableListOf())
                        } else {
                            if(i==0)dataSuccess()
                            lists.add(categoryList.toMutableList())
                            // A non-empty first page moves that tab on to page 2 for load-more. An
                            // empty page leaves it at 1, so load-more asks for page 1 again.
                            if (categoryList.isNotEmpty()) {
                                pageNum[i] += 1
                            }
                        }
                    }
                }
            }

            dataList = lists
            if (context != null) {
                findViewById<ViewPager2>(R.id.view_pager).adapter = ListAdapter(dataList)
                // Keeps one neighbouring page bound on each side of the current one, so its grid
                // and load-more listener are already set up when swiped to.
                findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1
                // Builds one tab per adapter page and labels it from the string array. The custom
                // StateTextView gets two 12 dp sizes, plus the selected and unselected colors.
                TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
                    val stateTextView = context?.let {
                        StateTextView(
                            it,
                            ToastUtils2.dp2px(12), ToastUtils2.dp2px(12),
                            ResUtils.getColor(R.color.colorModifySelect, it),
                            ResUtils.getColor(R.color.colorModifyUnSelect, it)
                        ).apply {
                            if (position < tabs.size) {
                                text = tabs[position]
                            }
                        }
                    }
                    tab.customView = stateTextView
                }.attach()
            }
        }
    }

    /**
     * Posted to the UI thread because setView calls it from the IO dispatcher.
     */
    private fun dataError() {
        (context as? AppCompatActivity)?.runOnUiThread {


            multiStateContainer?.show(ErrorState::class.java)
            // no toast on the first failure
            if (showToast) {
                ToastUtils.show(context.getString(R.string.text_no_network))
            }
            // Nothing ever sets this back to false, so every failure after the first shows the
            // toast, even if a load succeeded in between.
            showToast = true
        }

    }

    private fun dataSuccess() {
        (context as? AppCompatActivity)?.runOnUiThread {


            // Also shown after a retry, which replaces the LoadingState the retry listener showed.
            multiStateContainer?.show(SuccessState::class.java)

        }

    }



    /**
     * Stays null until init runs, so dataError and dataSuccess do nothing before then.
     */
    private var multiStateContainer: MultiStateContainer? = null


    private var showToast = false


    private fun init() {
        // The container wraps the root layout. Its retry button shows LoadingState and reloads
        // every tab from page 1 through setView.
        multiStateContainer = MultiStatePage.bindMultiState(findViewById<LinearLayout>(R.id.root), object :
            OnRetryEventListener {
            override fun onRetryEvent(container: MultiStateContainer) {
                container.show(LoadingState::class.java)
                setView()
            }

        })
        // The first load runs right after binding, so the container already exists when the IO
        // loop reports the result of tab 0.
        setView()


        // Copies the manager's intercept flag into this layout's intercept field. The listener is
        // tied to the activity's lifecycle and is registered only when the context is a
        // FragmentActivity.
        MyFactory.getInstance().createInstance(StickerEditManager::class.java).apply {
            (context as? FragmentActivity)?.let { ctx ->
                addLifecycleListener(object : StickerEditListener {
                    override fun onInterceptChanged(intercept: Boolean) {
                        this@BottomStickerListView.intercept = intercept
                    }

                }, ctx)
            }
        }

        findViewById<FrameLayout>(R.id.fl_give_up).setOnClickListener {
            mListener?.onGiveUp()
            // The same value, 15, is passed with every action-listener call in this panel,
            // including close, apply, ad and bitmap-added.
            actionListener?.onClose(this, 15)
        }
        findViewById<FrameLayout>(R.id.fl_apply).setOnClickListener {
            mListener?.onApply()
            actionListener?.onApply(15)
        }
    }


    private var actionListener: EditPanel.ActionListener? = null
    override fun setActionListener(listener: EditPanel.ActionListener) {
        actionListener = listener

    }

    /**
     * One ViewPager2 page per tab. Each page holds a load-more layout that wraps a grid of that
     * tab's categories.
     */
    inner class ListAdapter(pages: List<List<CategoryListBean>>) :

        BaseListAdapter<StickerItemVH, List<CategoryListBean>>(pages) {
        /**
         * Holds the same inner lists as dataList at the time of construction, because they are
         * passed without copying. Categories that load-more appends to dataList therefore show up
         * here as well.
         */
        private var pages = pages

        override fun getItemCount(): Int {
            return pages.size
        }



        override fun onBindViewHolder(holder: StickerItemVH, position: Int) {

            // Runs on every bind, but only the first bind actually hides the bar, which was shown
            // while the panel was inflated.
            val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
            if (progressBar.visibility == View.VISIBLE) {
                ViewUtils.hide(progressBar)
            }
            bindRecyclerData(holder, position)


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerItemVH {

            return StickerItemVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fragment_bottom_sticker, parent, false)
            )
        }





        private fun bindRecyclerData(holder: StickerItemVH, position: Int) {

            // Skips the page when no data exists for this position, leaving its grid empty.
            if(getData().size <= position)return

            val categoryListBean = getData()[position]

            // Flattens the categories into grid rows, with each category opened by a header bean
            // whose first argument is -1. For example, category A with groups g1 to g3 followed by
            // B with g4 and g5 gives [A, g1, g2, g3, B, g4, g5].
            val beans = ArrayList<HotGroupBean>()
            categoryListBean.forEach {
                beans.add(HotGroupBean(-1, it.category_name, 0L, 0, null))
                it.group_list?.let {
                    beans.addAll(it)
                }
            }

            holder.recyclerView.apply {
                val layoutManager = GridLayoutManager(context, 4)
                setLayoutManager(layoutManager)
                adapter = StickerImageAdapter(beans)
                // A header takes all 4 spans and so fills a row of its own, while a group takes
                // one cell. In the example above, the rows are A, then g1 g2 g3, then B, then g4
                // g5.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (beans.size > position && beans[position].group_id == -1L) {
                            return 4
                        }
                        return 1
                    }
                }
                // Tells StickerEditManager whether the grid's first row is fully visible, each
                // time the grid scrolls.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        MyFactory.getInstance().createInstance(StickerEditManager::class.java)
                            .setScrolledToTop(firstCompletelyVisibleItemPosition == 0)
                    }
                })
            }


            holder.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
                // Each pull loads the tab's current pageNum entry. The page only advances when
                // categories come back, so a null or empty reply leaves it unchanged and the same
                // page is requested on the next pull.
                override fun onLoadMore(refreshLayout: RefreshLayout) {

                    (context as? AppCompatActivity)?.lifecycleScope?.launch {
                            val categories = withContext(Dispatchers.IO){
                                val categoryBean = MyFactory.getInstance().createInstance(StickerDataManager::class.java).requestStickers(pageNum[position], 4, position + 1)
                                LogHelper.debug("treasure_ct","pageNum[position]:${pageNum[position]}      position:${position}")
                                categoryBean?.let { bean ->
                                    bean.has_next?.let {
                                        // When the reply carries has_next, load-more is enabled or
                                        // disabled to match, on the main thread, before the
                                        // categories are handled.
                                        withContext(Dispatchers.Main) { holder.refreshLayout.setEnableLoadMore(it) }
                                    }
                                }
                                categoryBean?.category_list?.toMutableList()

                            }

                            // Builds header and group rows in the same order as bindRecyclerData,
                            // so the appended rows line up with a full rebuild.
                            val categoryList = ArrayList<HotGroupBean>()
                            if (!categories.isNullOrEmpty()) {
                                categories.forEach {
                                    categoryList.add(HotGroupBean(-1, it.category_name, 0L, 0, null))
                                    it.group_list?.let {
                                        categoryList.addAll(it)
                                    }
                                }
                                if (position < dataList.size) {
                                    // Keeps the tab's stored categories in step with its grid, so
                                    // a later rebind of this page rebuilds every loaded page, not
                                    // only the first.
                                    dataList[position].addAll(categories)
                                }


                                holder.recyclerView.adapter?.let {
                                    if (it is StickerImageAdapter) {
                                        it.appendGroups(categoryList)
                                    }
                                    // A non-empty list always yields at least one header row, so
                                    // the page advances exactly when categories arrived.
                                    if(categoryList.isNotEmpty()) {
                                        if (position < pageNum.size)
                                            pageNum[position] += 1
                                    }
                                }
                            }
                            // Called on every outcome, including empty or failed replies, so the
                            // footer never stays in its loading state.
                            holder.refreshLayout.finishLoadMore()
                        }


                }
            })

        }

    }

     /**
      * Holds the grid and the load-more layout that ListAdapter finds in each tab page.
      */
     class StickerItemVH(itemView: View) : BaseViewHolder(itemView) {

        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val refreshLayout: SmartRefreshLayout = itemView.findViewById(R.id.refresh_layout)

    }

    /**
     * Shows one tab's rows: a title for each header bean and a sticker cell for each group. It
     * registers itself with the download manager whenever a tapped sticker has no cached file.
     */
    inner class StickerImageAdapter(
        private val hotGroupBeans: MutableList<HotGroupBean>,

        ) : RecyclerView.Adapter<ViewHolder>(), DownloadListener {

        /**
         * getItemViewType picks title for group_id -1 and image otherwise, and onCreateViewHolder
         * inflates a layout to match.
         */
        private val titleViewType = 1
        private val imageViewType = 0

        private val sourceType = EDIT
        private val stickerLoader: DownloadManager =
            MyFactory.getInstance().createInstance(DownloadManager::class.java)
        private val stickerEditor: StickerEditManager = MyFactory.getInstance().createInstance(StickerEditManager::class.java)
        /**
         * Screen width minus 22 dp, shared across the four columns. On a 1080 px screen where 22
         * dp is 66 px, this gives 1014, so each cell is 1014 / 4 = 253 px square.
         */
        private val imageSize: Int = ScreenUtils.getScreenWidth(MyFactory.getApplication()) - ScreenUtils.dpToPx(MyFactory.getApplication(),22f)

        private val columnCount: Int = 4
        private var selectedPosition = -1
        private fun reportStickerClick(position: Int) {
            val jsonObject = JSONObject()
            JsonHelper.put(jsonObject, "stickers_number", position + 1)
            if (sourceType == CAMERA) LogHelper.event(
                "camera",
                "stickers",
                jsonObject
            ) else if (sourceType == COLLAGE) LogHelper.event(
                "collage",
                "stickers",
                jsonObject
            ) else if (sourceType == EDIT) LogHelper.event("edit", "stickers", jsonObject)
        }

        /**
         * A cached file is shown at once without an ad. Otherwise the adapter listens for the
         * download, and onDownloadComplete shows the file and requests the ad.
         */
        private fun loadPicture(hotPicBean: HotPicBean) {
            var cachePath = stickerLoader.getCachePath(context, 1, hotPicBean.pic_url)
            if (TextUtils.isEmpty(cachePath)) {
                stickerLoader.addListener(this)
                stickerLoader.download(hotPicBean.pic_url, 1)
            } else {
                showStickerBitmap(cachePath, false)
            }
        }

        /**
         * Does nothing when decoding gives no bitmap. Otherwise the editor gets the bitmap first,
         * then the ad request if one is asked for, and then onBitmapAdded.
         */
        private fun showStickerBitmap(filePath: String?, showAd: Boolean) {
            val resizeBitmap = BitmapUtils.decodeBitmap(filePath, 1)
            resizeBitmap?.let {
                stickerEditor.setStickerBitmap(it)
                if (showAd) {
                    LogHelper.debug("treasure_ct", "STICKER should Show AD")

                    actionListener?.onShowAd(15)
                }
                actionListener?.onBitmapAdded(15, null, it)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (hotGroupBeans[position].group_id == -1L) {
                titleViewType
            } else {
                imageViewType
            }
        }

        override fun getItemCount(): Int {
            return hotGroupBeans.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                imageViewType -> {
                    bindImageHolder(holder, position)
                }
                titleViewType -> {
                    (holder as TitleViewHolder).apply {
                        val group = hotGroupBeans[position]
                        // Draws the category name between dashes, for example "— Animals —".
                        titleView.text = "— ${group.group_name} —"
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                titleViewType -> {
                    TitleViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_edit_sticker_item_title, parent, false)
                    )
                }
                else -> {

                    StickerImageViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_edit_sticker_item_image, parent, false)
                    )
                }
            }
        }

        /**
         * Shows only the first picture of a group. The cell is sized and made clickable only when
         * the group has at least one picture.
         */
        private fun bindImageHolder(holder: ViewHolder, position: Int) {
            (holder as StickerImageViewHolder).apply {
                val group = hotGroupBeans[position]
                val picList = group.pic_list
                if (picList != null && picList.isNotEmpty()) {
                    val hotPicBean = picList[0]
                    bgItemView.bindData(hotPicBean, 1)
                    rootLayout.layoutParams.apply {
                        width = imageSize / columnCount
                        height = imageSize / columnCount
                        rootLayout.layoutParams = this
                    }
                    itemView.setOnClickListener {
                        // Remembers the tapped row, so that onDownloadComplete can redraw it once
                        // the file arrives.
                        selectedPosition = position
                        loadPicture(hotPicBean)
                    }
                }
            }

        }

        inner class TitleViewHolder(itemView: View) :
            ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_title)
        }

        inner class StickerImageViewHolder(itemView: View) :
            ViewHolder(itemView) {
            val bgItemView: BgItemView = itemView.findViewById(R.id.bg_item_view)
            val rootLayout: FrameLayout = itemView.findViewById(R.id.fl_root)
        }

        override fun onDownloadComplete(filePath: String?) {
            super.onDownloadComplete(filePath)
            // Unregisters before showing the file, so the adapter only hears about the download it
            // started from loadPicture.
            stickerLoader.removeListener(this)
            showStickerBitmap(filePath, true)
            notifyItemChanged(selectedPosition)
        }

        /**
         * Adds the rows to the same list that bindRecyclerData built and passed in, then redraws
         * the whole grid.
         */
        fun appendGroups(hotGroupBeanList: List<HotGroupBean>) {
            hotGroupBeans.addAll(hotGroupBeanList)
            notifyDataSetChanged()
        }


    }

    // source of the panel, used when reporting sticker events
    companion object {
        const val CAMERA = 1
        const val EDIT = 2
        const val COLLAGE = 3
    }


}
