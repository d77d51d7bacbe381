/*
 * Shows a multi-select photo picker: each album from the album manager becomes a ViewPager2 tab
 * holding a 3-column grid, and a horizontal strip at the bottom previews the current picks. Every
 * selection change goes through changePhotoSelect. It updates the Photo's selected flag and its
 * grid cell, the selection map (photo to page index), the counter and the preview strip. onCreate
 * creates the map and the adapter registry first, builds the preview strip, then asks for
 * permission, and album pages are built only after the album manager reports ready. When ads are
 * enabled, the album interstitial is shown at once or requested, and the listener shows it when
 * that first request loads.
 */
package com.bramerel.app.main.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.AdCapable
import com.bramerel.app.R
import app.core.ObjectFactory
import com.bramerel.app.core.album.AlbumLifecycleListener
import com.bramerel.app.core.album.IAlbumManager
import com.bramerel.app.core.config.IConfig
import lib.common.log.EventLog
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.base.OnItemClickListener
import lib.common.base.utils.MediationHelper
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import lib.common.utils.ToastUtils
import cm.largeboard.utils.ViewUtils

class AlbumMultiSelectActivity : BaseActivity(R.layout.activity_album_multi_select), AdCapable {
    companion object : PhotoConst() {
        const val DEFAULT_COUNT = 5

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AlbumMultiSelectActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it
            // is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    val mAlbumMgr = ObjectFactory.getInstance().createInstance(IAlbumManager::class.java)
    val mediationMgr: IMediationMgr = MediationHelper.getInstance()
    /**
     * Passed only with the request made at creation, so onAdLoaded can tell that load apart from
     * loads started after an impression.
     */
    private val adFirstRequestTag = "ad_first_request"

    private val mediationMgrListener = object : SimpleMediationMgrListener() {

        // Each impression of the album ad starts a new request, so a later show can find one
        // ready.
        override fun onAdImpression(iMediationConfig: IMediationConfig, tag: Any?) {
            if ("page_ad_album_half" == iMediationConfig.adKey) {
                MediationHelper.getInstance().requestAdAsync("page_ad_album_half", "impression")
            }
        }

        override fun onAdLoaded(iMediationConfig: IMediationConfig, tag: Any?) {
            // Only the load answering the creation-time request is shown, and only while the
            // screen is RESUMED, so a load that finishes after the user left does not open an ad
            // page.
            if ("page_ad_album_half" == iMediationConfig.adKey && tag == adFirstRequestTag) {
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    MediationHelper.getInstance().showAdPage(this@AlbumMultiSelectActivity, "page_ad_album_half", "album")
                }
            }
        }
    }

    /**
     * Photos picked before, passed in by the caller, or null when none were passed; it fills the
     * preview strip at once and drives the preselection in initView.
     */
    private val selectedPhotos: ArrayList<Photo>? by lazy { intent.getParcelableArrayListExtra(PhotoConst.photoListKey) }
    /**
     * Falls back to 9 when the caller gave no limit.
     */
    private val maxSize: Int by lazy { intent.getIntExtra(PhotoConst.selectSizeKey, 9) }
    /**
     * Long.MAX_VALUE when absent, handed to loadAlbums as the size cap.
     */
    private val maxPicSize: Long by lazy { intent.getLongExtra(PhotoConst.picSizeKey, Long.MAX_VALUE) }
    private val entry: Entry? by lazy { intent.getSerializableExtra(PhotoConst.entryKey) as Entry? }

    /**
     * Current selection in pick order (LinkedHashMap keeps insertion order), each photo mapped to
     * the tab it was picked on; its keys rebuild the preview strip and its size drives the
     * counter.
     */
    private lateinit var mapPhotoSelect: LinkedHashMap<Photo, Int>

    /**
     * Grid adapters keyed by page index, filled as ViewPager2 binds pages; an unbound page has no
     * entry, which is why changePhotoSelect allows a null adapter.
     */
    lateinit var imageAdapterList: SparseArray<ImageSelectAdapter>

    lateinit var bottomPreviewAdapter: BottomPreviewAdapter
    /**
     * Fills one album page with a 3-column grid whose clicks toggle the photo with this page's
     * index; a rebound page replaces its old adapter in the registry.
     */
    private fun bindRecycleViewData(
        pageIndex: Int,
        recyclerView: RecyclerView,
        albumItem: AlbumItem
    ) {
        val context = recyclerView.context
        val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

        val photos = albumItem.photos
        val adapter = ImageSelectAdapter(photos)
        adapter.setOnItemClickListener(object : OnItemClickListener<Photo>() {
            override fun onItemClick(position: Int, view: View, data: Photo) {
                changePhotoSelect(data, !data.selected, pageIndex)
            }
        })
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        imageAdapterList.put(pageIndex, adapter)
    }


    /**
     * Only selecting is capped: with maxSize 9 and 9 already picked, a tenth tap shows a toast and
     * changes nothing, while deselecting always goes through.
     */
    private fun changePhotoSelect(photo: Photo, selected: Boolean, pageIndex: Int) {
        if (selected) {
            if (mapPhotoSelect.size >= maxSize) {
                ToastUtils.show(R.string.limit_count_tip, Toast.LENGTH_SHORT)
                return
            }
        }

        // the page may not be bound yet, or the photo may belong to no page (-1)
        val adapter: ImageSelectAdapter? = imageAdapterList.get(pageIndex)
        if (adapter != null) {
            val list = adapter.items
            // The lookup uses Photo equality, so a photo removed from the preview strip still
            // finds its cell in the grid.
            val indexOf = list.indexOf(photo)

            if (indexOf != -1) {
                val photoFind = list[indexOf]
                photoFind.selected = selected
                adapter.notifyItemChanged(indexOf)
            }
        }

        // The map is updated after the grid so that the counter and strip below are rebuilt from
        // the new state.
        if (selected) {
            mapPhotoSelect[photo] = pageIndex
        } else {
            mapPhotoSelect.remove(photo)
        }
        val set = mapPhotoSelect.keys
        val tvSelectCount = findViewById<TextView>(R.id.tvSelectCount)
        tvSelectCount.text = set.size.toString()

        // An empty selection hides the whole selection block.
        if (set.size == 0) {
            ViewUtils.hide(findViewById(R.id.blockSelect))
        } else {
            ViewUtils.show(findViewById(R.id.blockSelect))
        }

        // The strip is rebuilt from the map keys rather than patched, so its order always matches
        // pick order.
        bottomPreviewAdapter.items.let {
            it.clear()
            it.addAll(set.toMutableList())
        }
        bottomPreviewAdapter.notifyDataSetChanged()
    }

    /**
     * Each ViewPager2 page is a bare RecyclerView made in code; binding position n fills it with
     * the album at index n.
     */
    private fun createAdapter(list: MutableList<AlbumItem>): BaseRVAdapter<EmptyHolder, AlbumItem> {
        return object : BaseRVAdapter<EmptyHolder, AlbumItem>(list) {
            override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
                val view = holder.itemView as RecyclerView
                ViewUtils.disableAnimator(view)
                bindRecycleViewData(position, view, items[position])
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
                val recyclerView = RecyclerView(parent.context)
                // ViewPager2 requires its pages to match the parent.
                recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return EmptyHolder(recyclerView)
            }
        }
    }

    private fun initSelectLayout() {
        val textStart = findViewById<TextView>(R.id.textStart)
        // Hands the photos currently in the preview strip to enterPage, falling back to
        // Entry.PUZZLE when the caller passed no entry.
        textStart.setOnClickListener {
            EventLog.logEvent("image")
            enterPage(
                this@AlbumMultiSelectActivity,
                entry ?: Entry.PUZZLE,
                *(bottomPreviewAdapter.items.toTypedArray())
            )
        }

        bottomPreviewAdapter = BottomPreviewAdapter()
        val view = findViewById<RecyclerView>(R.id.rvSelect)
        val lm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        view.layoutManager = lm
        view.adapter = bottomPreviewAdapter

        // Preselected photos appear before albums load; the map itself is filled later in
        // initView.
        selectedPhotos?.let { photos ->
            bottomPreviewAdapter.setData(photos.toMutableList())
            ViewUtils.show(findViewById(R.id.blockSelect))
            val tvSelectCount = findViewById<TextView>(R.id.tvSelectCount)
            tvSelectCount.text = photos.size.toString()
        }

        val textTip = findViewById<TextView>(R.id.text_tip)
        // The tip shows the selection limit.
        textTip.text = resources.getString(R.string.multi_album_select_tip, maxSize)
    }

    private fun initView() {
        val newestName = getString(R.string.text_newest)
        val albums = mAlbumMgr.getAlbumList()

        // 移除newest
        val list = kotlin.collections.ArrayList<AlbumItem>()
        // Albums whose name equals text_newest are left out, so list indexes are the tab positions
        // used everywhere else.
        for (albumItem in albums) {
            if (newestName != albumItem.name) list.add(albumItem)
        }

        // With preselected photos, each matching album photo is flagged and mapped to its tab
        // index; a photo found in several albums ends up with the last album's index.
        selectedPhotos?.let {
            for ((index, albumItem) in list.withIndex()) {
                albumItem.photos?.forEach {
                    if (it in selectedPhotos!!) {
                        it.selected = true
                        mapPhotoSelect[it] = index
                    }
                }
            }
        } ?: run {
            // The Photo objects come from the album manager and this screen mutates their flag, so
            // flags left from an earlier pass are cleared.
            list.forEach { album ->
                album.photos?.forEach {
                    it.selected = false
                }
            }
        }

        val pager = findViewById<ViewPager2>(R.id.viewPager)
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        pager.adapter = createAdapter(list.toMutableList())
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Tab titles use the same filtered list as the pager, keeping tab and page positions
        // aligned.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.text = list[position].name
        }.attach()
    }

    /**
     * Shows the album ad if one is already loaded; otherwise requests one with adFirstRequestTag,
     * so the listener shows it once it loads.
     */
    private fun showInterstitialAd() {
        if (MediationHelper.getInstance().isAdLoaded("page_ad_album_half")) {
            MediationHelper.getInstance().showAdPage(
                this@AlbumMultiSelectActivity,
                "page_ad_album_half", "album"
            )
        } else {
            MediationHelper.getInstance().requestAdAsync(
                "page_ad_album_half", "album_create", adFirstRequestTag
            )
        }
    }

    override fun onPermissionGranted() {
        // The ready listener is registered before loading starts; initView runs from its callback.
        mAlbumMgr.apply {
            addLifecycleListener(object : AlbumLifecycleListener {
                override fun onLifecycleReady() {
                    initView()
                }
            }, this@AlbumMultiSelectActivity)
            loadAlbums(false, maxPicSize)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lateinit fields are set before initSelectLayout and the permission callback, which
        // lead to code that reads them.
        mapPhotoSelect = LinkedHashMap()
        imageAdapterList = SparseArray()

        val iConfig = ObjectFactory.getInstance().createInstance(IConfig::class.java)
        if (iConfig.isAdEnabled) {
            showInterstitialAd()
        }

        val view = findViewById<RecyclerView>(R.id.rvSelect)
        ViewUtils.disableAnimator(view)

        findViewById<ImageView>(R.id.imageBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.textTitle).setText(R.string.photo)
        initSelectLayout()

        // Only a grant loads albums; on denial the pages stay empty.
        checkPermission(false) {
            if (it) onPermissionGranted()
        }

        EventLog.setPage(EventLog.getPage())
        EventLog.flush()
    }

    override fun requestAd() {
        // Registers the ad listener.
        mediationMgr.addListener(this, mediationMgrListener)
    }

    override fun releaseAd() {
        // Releases the album ad and removes the listener added in requestAd.
        mediationMgr.releaseAd("page_ad_album_half")
        mediationMgr.removeListener(mediationMgrListener)
    }


    /**
     * Photos count as the same item by equality; contents also compare the selected flag.
     */
    inner class BottomPreviewAdapter :
        BaseRVAdapter<PreviewHolder, Photo>(
            kotlin.collections.ArrayList<Photo>(),
            object : DiffUtil.ItemCallback<Photo>() {
                override fun areItemsTheSame(oldItem: Photo, newItem: Photo): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(oldItem: Photo, newItem: Photo): Boolean {
                    return oldItem == newItem && oldItem.selected == newItem.selected
                }
            }) {

        override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
            val item = items[position]
            ViewUtils.setRadius(holder.image, 5)
            ImageLoader.load(holder.image, item.uri)
            holder.selectView.setOnClickListener {
                // A photo missing from the map gets -1, which has no adapter in the registry, so
                // only the map, counter and strip change.
                val pageIndex = mapPhotoSelect.get(item) ?: -1
                changePhotoSelect(item, false, pageIndex)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_select_image_preview, parent, false
            )
            return PreviewHolder(view)
        }

    }
}
