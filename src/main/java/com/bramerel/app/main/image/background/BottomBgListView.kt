/*
 * Shows a tabbed pager of background pictures. Each tab is one page, and each page is a
 * four-column grid of groups fetched from MattingService. Loading waits for the window to become
 * visible: onWindowVisibilityChanged records the visibility, lazyInit waits half a second, and
 * checkInitView builds the pager and fetches every tab's first page on the IO dispatcher before
 * handing the lists to ListAdapter. Each page's BgItemAdapter loads a tapped picture from the
 * background manager's cache or by download, then reports it through onImageLoaded with a flag
 * saying whether it is still locked. The view and every page adapter share pageNum, selectedTab
 * and rewardAD, so a rewarded ad unlocks only the picture of the tab that made the last selection.
 */
package com.bramerel.app.main.image.background

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.app.R
import com.bramerel.app.bean.CategoryListBean
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.util.ResUtils as ColorUtil
import app.core.ObjectFactory as MyFactory
import com.bramerel.app.core.background.IBackgroundListener
import com.bramerel.app.core.background.IBackgroundMgr
import com.bramerel.app.core.matting.MattingService
import com.bramerel.app.main.base.BaseListAdapter
import com.bramerel.app.report.ReportHelper
import com.bramerel.app.utils.EmptyHolder as BaseVH
import lib.common.base.utils.MediationHelper as MediationUtils
import com.bramerel.app.util.ResUtils
import com.bramerel.app.util.UnlockMgr
import com.bramerel.app.util.dp
import lib.common.utils.hide
import com.bramerel.app.util.setVisible
import lib.common.utils.show
import com.bramerel.app.view.StateTextView

import app.util.LogHelper as LogUtils
import app.util.ScreenUtils
import app.util.PrefsUtils as SpUtils

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 编辑页底部的背景图列表
 */
class BottomBgListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), IBackgroundListener {
    /**
     * 图片加载完成
     */
    var onImageLoaded: ((String?, Boolean, Any?) -> Unit)? = null

    /**
     * 图片加载状态变化
     */
    var onChangeLoadingState: ((Boolean) -> Unit)? = null
    /**
     * 数据加载失败
     */
    var onDataError: ((String?) -> Unit)? = null
    /**
     * 数据加载成功
     */
    var onDataSuccess: ((String?) -> Unit)? = null
    /**
     * Background manager used for cache lookups and downloads by this view and every page adapter.
     * onAttachedToWindow, onDetachedFromWindow and GridScrollListener ask the factory again
     * instead of using this field.
     */
    private var iBackgroundMgr: IBackgroundMgr =
        MyFactory.getInstance().createInstance(IBackgroundMgr::class.java)
    /**
     * One list of categories per tab, in tab order. requestData replaces it whole, and load-more
     * appends a tab's new categories to that tab's entry, so each entry's index stays equal to its
     * tab position.
     */
    private var dataList = mutableListOf<MutableList<CategoryListBean>>()
    /**
     * Next page number to request for each tab, starting at 1. It has only two entries and is
     * never resized, so requestData fetches at most the first two tabs. A number advances only
     * after a fetch returns a non-empty list; for example, tab 0 asks for page 2 after a
     * successful first load.
     */
    private var pageNum = mutableListOf(1,1)
    private var listAdapter: ListAdapter? = null
    /**
     * Becomes true only when requestData finishes. Until then, every window visibility change
     * retries lazyInit, and setAutoRandomWhenLoad stores its request instead of picking.
     */
    private var isInited = false
    /**
     * Request from setAutoRandomWhenLoad to pick a random picture once data arrives; requestData
     * runs the pick and then clears this.
     */
    private var autoRandom = false
    /**
     * Random pick whose download is pending. Only while this is non-null does this view's
     * onDownloadComplete deliver a result, and delivery clears it.
     */
    private var randomPicBean: HotPicBean? = null
    private var currentGroupList: List<HotGroupBean>? = null
    /**
     * Last value passed to onWindowVisibilityChanged, -1 before the first call. Only 0, which is
     * View.VISIBLE, lets loading begin.
     */
    private var lastWindowVisibility = -1
    /**
     * Set by the reward callback of the selecting tab's adapter and cleared by every new tap.
     * Closing the ad therefore unlocks only when the reward came after the latest selection.
     */
    private var rewardAD = false
    /**
     * Tab index of the last tapped picture, -1 before any tap. Ad callbacks in the other tabs'
     * adapters compare their own index against this and ignore the event.
     */
    private var selectedTab = -1

    init {
        inflate(context, R.layout.fragment_bg_group_item, this)
        // Until dataList holds data, pickRandomPic does nothing, so this button has no effect
        // before loading.
        findViewById<TextView>(R.id.tv_random).setOnClickListener {
            pickRandomPic()
        }
    }

    private fun checkInitView() {
        // Runs after lazyInit's delay and rereads the latest visibility. If the view is hidden by
        // then, the spinner shown by lazyInit is hidden again and nothing loads until the next
        // visibility change.
        if (lastWindowVisibility == 0) {
            //显示内容再初始化
            // A load already started is not started again.
            if (listAdapter == null) initView()
        } else {
            findViewById<ProgressBar>(R.id.progress_bar).hide()
        }
    }

    private fun initView() {
        // The size of this title array decides how many tabs requestData tries to fetch, capped by
        // the size of pageNum.
        val tabs = resources.getStringArray(R.array.material_matting_tabs)
        listAdapter = ListAdapter()
        findViewById<ViewPager2>(R.id.view_pager).adapter = listAdapter
        // ViewPager2 keeps one page on each side of the current one attached, so neighbouring
        // grids stay bound.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout),
            findViewById<ViewPager2>(R.id.view_pager)
        ) { tab: TabLayout.Tab, position: Int ->
            tab.customView = context?.let {
                StateTextView(
                    it,
                    12.dp,
                    12.dp,
                    ColorUtil.getColor(R.color.colorModifySelect, it),
                    ColorUtil.getColor(R.color.colorModifyUnSelect, it)
                ).apply {
                    // The adapter may hold more pages than there are titles; such tabs keep an
                    // empty label.
                    if (position < tabs.size) {
                        text = tabs[position]
                        gravity = Gravity.CENTER
                    }
                }
            }
        }.attach()
        requestData(tabs)
    }

    private fun lazyInit() {
        if (lastWindowVisibility == 0) {
            // The spinner stays up until the first page is bound or checkInitView hides it.
            findViewById<ProgressBar>(R.id.progress_bar).show()
            //处理宿主不存在的情况
            (context as? AppCompatActivity)?.lifecycleScope?.launch {
                // After 500 ms, checkInitView reads the visibility recorded most recently, so a
                // view hidden again within that time does not start loading.
                delay(500)
                checkInitView()
            }
        }
    }

    private fun requestData(tabs: Array<String>) {
        // onTryAgain calls initView again, so every tab starts over from its first page in new
        // lists, which replace dataList on the main thread.
        val lists = mutableListOf<MutableList<CategoryListBean>>()
        // Every tab starts over at page 1 on each full request.
        pageNum.fill(1)
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            withContext(Dispatchers.IO) {
                // Tabs are fetched one after another. Tab i passes its page number, 4 and i + 1 to
                // getMatting. A tab index beyond the size of pageNum adds no entry to lists.
                for (i in tabs.indices) {
                    if (i < pageNum.size) {
                        MyFactory.getInstance().createInstance(MattingService::class.java)
                            .getMatting(pageNum[i], 4, i + 1).also {
                                // A null response or a missing category list still adds an empty
                                // list, which keeps each entry at its tab's index. Only tab 0's
                                // outcome is reported, through onDataError or onDataSuccess posted
                                // to the main thread.
                                if (it?.category_list == null) {
                                    if (i == 0) {
                                        post { onDataError?.invoke(null) }
                                    }
                                    lists.add(mutableListOf())
                                } else {
                                    if (i == 0) {
                                        post { onDataSuccess?.invoke(null) }
                                    }
                                    lists.add(it.category_list.toMutableList())
                                    if (it.category_list.isNotEmpty()) {
                                        pageNum[i] = pageNum[i] + 1
                                    }
                                }
                            }
                    }
                }
            }
            // Once withContext returns, this runs back on the coroutine's main-thread context. The
            // new lists replace dataList and the adapter data together, then any deferred random
            // pick runs on the fresh data.
            dataList = lists
            listAdapter?.data = dataList
            if (autoRandom) {
                pickRandomPic()
                autoRandom = false
            }
            isInited = true
        }
    }

    /**
     * Pager adapter with one page per entry of its data; bindRecyclerViewData turns each page into
     * a grid of groups.
     */
    inner class ListAdapter :
        BaseListAdapter<BgItemVH, MutableList<CategoryListBean>>() {
        // One listener for every page, added once to each page's list.
        private val gridScrollListener = GridScrollListener()

        override fun getItemCount(): Int {
            return this.data.size
        }

        override fun onBindViewHolder(holder: BgItemVH, position: Int) {
            // Binding the first page hides the loading spinner shown by lazyInit.
            findViewById<ProgressBar>(R.id.progress_bar).run {
                if (visibility == View.VISIBLE) {
                    hide()
                }
            }
            bindRecyclerViewData(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgItemVH {
            return BgItemVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_edit_group_item_bg_item, parent, false)
            )
        }

        private fun bindRecyclerViewData(holder: BgItemVH, position: Int) {
            // If the data shrank, a stale position binds nothing.
            if (this.data.size <= position) {
                return
            }
            val temp = this.data[position]
            val realList = arrayListOf<HotGroupBean>()
            // Flattens the tab's categories into one list of groups. Each group is stamped with
            // its category name so the report sent after an unlock can include it. Categories
            // whose group list is null or empty are skipped.
            temp.forEach {
                if (!it.group_list.isNullOrEmpty()) {
                    it.group_list?.forEach {child->
                        child.categoryName = it.category_name
                    }
                    realList.addAll(it.group_list!!)
                }
            }
            // Holds the groups of the most recently bound non-empty page; an empty page leaves the
            // previous value in place.
            if (realList.isNotEmpty()) {
                currentGroupList = realList
            }
            val layoutManager = GridLayoutManager(holder.recyclerView.context, 4)
            holder.recyclerView.layoutManager = layoutManager
            (holder.recyclerView.adapter as? BgItemAdapter)?.release()
            holder.recyclerView.adapter = BgItemAdapter(realList, position)
            // Removing before adding stops the shared listener from being registered twice when a
            // holder is rebound.
            holder.recyclerView.removeOnScrollListener(gridScrollListener)
            holder.recyclerView.addOnScrollListener(gridScrollListener)
            holder.refreshLayout.setOnLoadMoreListener {
                (context as? AppCompatActivity)?.lifecycleScope?.launch {
                    withContext(Dispatchers.IO) {
                        // Load-more reads this tab's pageNum, so it asks for the page after the
                        // last non-empty one. If the response carries has_next, further load-more
                        // is switched on or off to match, on the main thread.
                        val temp = MyFactory.getInstance().createInstance(MattingService::class.java).getMatting(pageNum[position],4,position + 1)
                        temp?.has_next?.run {
                            withContext(Dispatchers.Main) { holder.refreshLayout.setEnableLoadMore(this@run) }
                        }
                        temp?.category_list?.toMutableList()
                    }?.run {
                        if (isNotEmpty()) {
                            val groupList = arrayListOf<HotGroupBean>()
                            this.forEach {
                                if (!it.group_list.isNullOrEmpty()) {
                                    it.group_list?.forEach { child -> child.categoryName = it.category_name }
                                    groupList.addAll(it.group_list!!)
                                }
                            }
                            // New categories are appended to this tab's dataList entry so later
                            // random picks can see them, and the flattened groups are appended to
                            // the grid. The page number advances only when at least one group was
                            // found.
                            if (position < dataList.size){
                                dataList[position].addAll(this)
                            }
                            holder.recyclerView.adapter?.run {
                                if (this is BgItemAdapter) {
                                    addData(groupList)
                                }
                                if (groupList.isNotEmpty() && position < pageNum.size) {
                                    pageNum[position] = pageNum[position]+1
                                }
                            }
                        }
                    }
                    // Runs whether the fetch returned data, an empty list or null, so the
                    // load-more footer always stops.
                    holder.refreshLayout.finishLoadMore()

                }
            }
        }

    }

    /**
     * After each scroll, tells the background manager whether the first completely visible cell is
     * position 0. When no cell is completely visible, GridLayoutManager returns
     * RecyclerView.NO_POSITION, so atTop is false.
     */
    class GridScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            var firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition()
            val atTop = firstIndex == 0
            MyFactory.getInstance().createInstance(IBackgroundMgr::class.java).setAtTop(atTop)
        }
    }

    /**
     * Grid adapter for one tab's groups. It tracks the tapped group and picture, loads that
     * picture, and listens for the rewarded ad that unlocks it.
     */
    inner class BgItemAdapter(datas: List<HotGroupBean>, private val tabIndex: Int) :
        BaseListAdapter<BaseVH, HotGroupBean>(datas), IBackgroundListener {
        private var itemWidth = 1
        /**
         * The tapped picture. showImage and the ad-close handler read it, so it must be set before
         * loadBgPic runs.
         */
        private var selectedPic: HotPicBean? = null
        private var selectedGroup: HotGroupBean? = null
        private var selectedPosition = -1
        private var mediationMgr: IMediationMgr = MediationUtils.getMgr()

        private var adListener: SimpleMediationMgrListener = object : SimpleMediationMgrListener() {
            override fun onAdReward(
                iMediationConfig: IMediationConfig,
                adStatusInfo: Any?
            ) {
                // Every tab's adapter registers this listener. Only the adapter whose tab made the
                // last selection (selectedTab) reacts, and only to this ad key.
                if (!TextUtils.equals(iMediationConfig.adKey, "page_ad_picture_photo") || selectedTab != tabIndex) {
                    return
                }
                rewardAD = true
            }

            override fun onAdClosed(
                iMediationConfig: IMediationConfig,
                adStatusInfo: Any?
            ) {
                super.onAdClosed(iMediationConfig, adStatusInfo)
                if (!TextUtils.equals(iMediationConfig.adKey, "page_ad_picture_photo") || selectedTab != tabIndex || !rewardAD) {
                    return
                }
                // On close after the reward, reports the selection, unlocks the selected picture and redraws its
                // cell to drop the lock icon.
                ReportHelper.report(selectedGroup?.categoryName, selectedPic?.pic_id, "customize_b")
                UnlockMgr.unlock(0, selectedPic?.pic_id)
                notifyItemChanged(selectedPosition)
            }
        }

        /**
         * Cells are square: the screen width minus 22 dp, split into four. For example, a 1080 px
         * screen where 22.dp is 66 px gives (1080 - 66) / 4 = 253 px. The ad listener is tied to
         * the activity's lifecycle only when the context is an AppCompatActivity.
         */
        init {
            itemWidth = (ScreenUtils.getScreenWidth(context) - 22.dp) / 4
            (context as? AppCompatActivity)?.let { mediationMgr.addLifecycleListener(adListener, it) }
        }

        /** Drops the ad listener of an adapter that a rebind replaced. */
        fun release() = mediationMgr.removeListener(adListener)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
            return BgPicVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bg_item_list, parent, false)
            )
        }

        override fun onBindViewHolder(holder: BaseVH, position: Int) {
            val group = data[position]
            val bgPicVH = holder as BgPicVH
            group.pic_list?.let {
                if (it.isNotEmpty()) {
                    val hotPicBean = it.first()
                    bgPicVH.picView.bindPic(hotPicBean, 6)
                    // Only the cell at selectedPosition is drawn as selected; taps refresh every
                    // cell so the previous highlight clears.
                    bgPicVH.picView.isSelected = position == selectedPosition
                    // The lock overlay follows UnlockMgr on every bind, so notifyItemChanged after
                    // an unlock hides it.
                    bgPicVH.lockView.setVisible(UnlockMgr.isLocked(0, hotPicBean))
                    bgPicVH.lockView.setImageResource(ResUtils.placeholder())
                    bgPicVH.picContainer.layoutParams.width = itemWidth
                    bgPicVH.picContainer.layoutParams.height = itemWidth
                    // A tap first clears any earlier reward. It then records the picture, group,
                    // position and tab for the ad callbacks before loading, so a reward that
                    // arrives later applies to this picture.
                    holder.itemView.setOnClickListener {
                        rewardAD = false
                        selectedPic = hotPicBean
                        selectedGroup = group
                        selectedPic?.group = group
                        selectedPosition = position
                        selectedTab = tabIndex
                        loadBgPic(hotPicBean)
                        notifyDataSetChanged()
                    }
                }
            }
        }

        private fun loadBgPic(bean: HotPicBean) {
            val path = iBackgroundMgr.getCachedPath(context, 6, bean.pic_url)
            // An empty cache path means the picture must be downloaded. The adapter registers
            // itself with the manager and reports a loading state, and its onDownloadComplete
            // later delivers the path.
            if (TextUtils.isEmpty(path)) {
                iBackgroundMgr.addListener(this)
                iBackgroundMgr.downloadPic(bean.pic_url, 6)
                onChangeLoadingState?.invoke(true)
            } else {
                showImage(path)
            }
        }

        /**
         * Unregisters first so only the download this adapter started is handled, then shows the
         * image, ends the loading state and redraws the selected cell.
         */
        override fun onDownloadComplete(imagePath: String?) {
            iBackgroundMgr.removeListener(this)
            showImage(imagePath)
            onChangeLoadingState?.invoke(false)
            notifyItemChanged(selectedPosition)
        }

        private fun showImage(path: String?) {
            // The flag passed to onImageLoaded is true while the selected picture is still locked,
            // telling the receiver that an ad is needed.
            var needAd = UnlockMgr.isLocked(0, selectedPic)
            onImageLoaded?.invoke(path, needAd, selectedPic)
        }

    }

    /**
     * Picks a random tab, then a random category and a random group within it, and uses that
     * group's first picture. Any empty level ends the pick silently, so landing on an empty tab
     * yields nothing even when other tabs have data. Random picks are always delivered with the
     * lock flag false.
     */
    private fun pickRandomPic() {
        if (dataList.isNotEmpty()) {
            val categoryList = dataList[Random.nextInt(dataList.size)]
            if (categoryList.isNotEmpty()) {
                val category =
                    categoryList.run { this[Random.nextInt(categoryList.size)] }
                category.group_list?.let {
                    if (it.isNotEmpty()) {
                        val groupBean =
                            it.run { this[Random.nextInt(it.size)] }
                        groupBean.pic_list?.let {
                            if (it.isNotEmpty()) {
                                val hotPicBean = it.first()
                                hotPicBean.group = groupBean
                                val path =
                                    iBackgroundMgr.getCachedPath(context, 6, hotPicBean.pic_url)
                                if (TextUtils.isEmpty(path)) {
                                    randomPicBean = hotPicBean
                                    // The download is reported to this view's own
                                    // onDownloadComplete, where randomPicBean marks it as pending.
                                    iBackgroundMgr.addListener(this)
                                    iBackgroundMgr.downloadPic(
                                        hotPicBean.pic_url, 6
                                    )
                                } else {
                                    onImageLoaded?.invoke(path, false, hotPicBean)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Restores tab lists saved as JSON under the key bg_data directly into the adapter. dataList
     * is left unchanged, so random picks and load-more do not see these lists.
     */
    private fun getSPData() {
        val sp = SpUtils.getString("bg_data")
        if (!TextUtils.isEmpty(sp)) {
            val typeToken: TypeToken<MutableList<MutableList<CategoryListBean>>> =
                object : TypeToken<MutableList<MutableList<CategoryListBean>>>() {}
            val fromJson: MutableList<MutableList<CategoryListBean>> =
                Gson().fromJson(sp, typeToken.type)
            listAdapter?.data = fromJson
            LogUtils.log("treasure_ct", "fromJson:" + fromJson.size + "  " + System.currentTimeMillis())
        }
    }

    override fun onDownloadComplete(imagePath: String?) {
        // Only a pending random pick is delivered here; a tapped picture comes through its adapter.
        val pic = randomPicBean ?: return
        // Cleared before the callback so a repeated completion cannot deliver the same pick twice.
        randomPicBean = null
        onImageLoaded?.invoke(imagePath, false, pic)
        iBackgroundMgr.removeListener(this)
    }

    /**
     * Rebuilds the pager and refetches every tab from page 1.
     */
    override fun onTryAgain() {
        super.onTryAgain()
        initView()
    }

    /**
     * Uses the activity form of addListener when the context is an AppCompatActivity and the plain
     * form otherwise; onDetachedFromWindow removes the registration.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? AppCompatActivity)?.let {
            MyFactory.getInstance().createInstance(IBackgroundMgr::class.java).addListener(it, this)
        } ?: MyFactory.getInstance().createInstance(IBackgroundMgr::class.java).addListener(this)
    }

    override fun onDetachedFromWindow() {
        MyFactory.getInstance().createInstance(IBackgroundMgr::class.java).removeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Visibility is recorded before lazyInit runs, because checkInitView later reads the stored
     * value. Once loading finishes, later changes start nothing new.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        lastWindowVisibility = visibility
        if (!isInited) {
            lazyInit()
        }
    }

    /**
     * 是否在数据加载后访问一张随机图片
     */
    fun setAutoRandomWhenLoad(ar: Boolean) {
        // With data already loaded, the pick happens at once and autoRandom is left unchanged.
        // Otherwise the flag is stored, so passing false before loading cancels an earlier
        // request.
        if (ar && isInited) {
            pickRandomPic()
        } else {
            autoRandom = ar
        }
    }


}
