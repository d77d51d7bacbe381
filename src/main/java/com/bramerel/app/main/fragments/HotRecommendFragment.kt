/*
 * Builds a two-column staggered feed with the header as its first row and pages through it: the
 * scroll listener calls loadMore near the end, and loadMore's observer clears the loading flag,
 * records has_next and appends the page. The banner is fetched once the view exists and is pushed
 * both to the header's own banner adapter and to the feed adapter. The guide is checked only on
 * this instance's first resume.
 */
package com.bramerel.app.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.core.ObjectFactory
import com.bramerel.app.R
import com.bramerel.app.bean.HotItemGroup
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.databinding.MainHeaderBinding
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.dialog.HotGuideDialog
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import lib.studio.app.core.home.HomeManager

/**
 * The Picture tab: the header (banner and one entry per photo feature) and the hot feed, whose
 * next page loads when the list nears its end. Its first visit shows the feature guide.
 */
class HotRecommendFragment : Fragment() {
    private val viewModel: HotRecommendViewModel by viewModels()
    lateinit var header: MainHeaderBinding
    lateinit var adapter: HotAdapter
    private val bannerAdapter = BannerAdapter()
    /**
     * loading and hasNext gate loadMore, so the many scroll events near the end start one request
     * at a time and none after the last page.
     */
    private var loading = false
    private var hasNext = true
    private var guideChecked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        header = MainHeaderBinding.inflate(inflater, container, false)
        header.banner.adapter = bannerAdapter
        bindEntries()
        adapter = HotAdapter(header)
        // The banner row (HotAdapter's type 0) comes first; the feed's pages follow it.
        adapter.addAtLast(mutableListOf(HotItemGroup(mutableListOf(), mutableListOf())))
        return RecyclerView(inflater.context).apply {
            id = R.id.recyclerView
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@HotRecommendFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Each span of the staggered grid reports its own last visible row, so the
                    // furthest one counts; an empty array skips the check.
                    val last = (layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null).maxOrNull() ?: return
                    // With an itemCount of 21, any last visible position of 17 or more calls
                    // loadMore.
                    if (last >= this@HotRecommendFragment.adapter.itemCount - PRELOAD) loadMore()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null bean or pic_list leaves both the banner and the feed adapter as they were.
        viewModel.fetchMainBanner().observe(viewLifecycleOwner) { bean ->
            bean?.pic_list?.let {
                bannerAdapter.setData(it)
                adapter.updateBanner(it)
            }
        }
        // The first page is asked for here because loadMore observes with viewLifecycleOwner,
        // which is ready only once the view exists.
        loadMore()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume checks, so coming back from another screen never reopens the
        // guide.
        if (guideChecked) return
        guideChecked = true
        if (!HotGuideDialog.guideShown && HotGuideDialog.guideType != -1) {
            HotGuideDialog(activity as? AppCompatActivity).show()
        }
    }

    /** Asks for the next page unless one is on its way or the server said there is no more. */
    fun loadMore() {
        if (loading || !hasNext) return
        loading = true
        // The observer clears loading even for a null bean, so the next scroll retries, while
        // hasNext keeps its old value.
        viewModel.fetchHotRecommend().observe(viewLifecycleOwner) { bean ->
            loading = false
            if (bean != null) {
                // Only an explicit true allows another page; false or null ends paging.
                hasNext = bean.has_next == true
                adapter.addAtLast(bean.items())
            }
        }
    }

    /** The features the guide names go through HomeManager; the others open the album for their entry. */
    private fun bindEntries() {
        val home = ObjectFactory.getInstance().createInstance(HomeManager::class.java)
        mapOf(header.tvAnime to HomeManager.FEATURE_ANIME, header.tvCut to HomeManager.FEATURE_CUT,
            header.tvPuzzle to HomeManager.FEATURE_PUZZLE, header.tvMake to HomeManager.FEATURE_MAKE).forEach { (view, id) ->
            view.setOnClickListener { home.openFeature(requireActivity(), id, true) }
        }
        mapOf(header.tvSticker to Entry.STICKER, header.tvBg to Entry.BG, header.tvBokeh to Entry.BOKEH,
            header.tvGroup to Entry.MULTI_USER).forEach { (view, entry) ->
            view.setOnClickListener { AlbumActivity.start(requireActivity(), entry) }
        }
    }

    private class BannerAdapter : BaseRVAdapter<EmptyHolder, HotPicBean>() {
        /**
         * Each banner page is a bare, center-cropped ImageView filling the pager, so binding reads
         * it back as holder.itemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmptyHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) =
            ImageLoader.loadImage(holder.itemView as ImageView, items[position].imageUrl)
    }

    private companion object {
        /** The next page is asked for when fewer rows than this lie below the last one shown. */
        const val PRELOAD = 4
    }
}
