/*
 * Adapts a mixed list of art items for a RecyclerView, showing four kinds of row: a banner header,
 * picture cards, user-style picture cards and ad slots. getItemViewType picks the row kind,
 * onCreateViewHolder inflates it, and onBindViewHolder fills it in. addAtHeader and addAtLast
 * insert an ad placeholder after every `interval` items. They also keep adCache the same length as
 * the item list, so an ad view rendered once can be reused at that position. Picture clicks ask
 * for permissions first, then open a detail screen and record the click.
 */
package com.bramerel.app.main.fragments

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bramerel.app.App
import com.bramerel.app.R
import com.bramerel.app.PhotoInitializer
import com.bramerel.app.bean.AdMaterialItem
import com.bramerel.app.bean.ArtItem
import com.bramerel.app.bean.HotItemGroup
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.IDailyItem
import com.bramerel.app.bean.MaterialItem
import com.bramerel.app.databinding.ItemListMainAdBinding
import com.bramerel.app.databinding.MainHeaderBinding
import com.bramerel.app.main.art.MaterialActivity
import com.bramerel.app.main.base.BaseRVAdapter as BaseAdapter
import com.bramerel.app.main.dialog.HotGuideDialog
import com.bramerel.app.main.picdetail.PicDetailActivity
import lib.common.log.EventLog as ClickStats
import lib.common.utils.AdManager
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import lib.common.utils.ToastUtils as ToastUtils2
import cm.largeboard.utils.ViewUtils

class HotAdapter(private val bannerBinding: MainHeaderBinding) :
    BaseAdapter<EmptyHolder, ArtItem>() {

    var intervalChanged = false
    /**
     * Number of content items between two ad slots; read only when a batch is added, so changing
     * it does not move ads already in the list.
     */
    var interval = 4

    /**
     * Banner group whose pictures are replaced by updateBanner; starts with empty lists.
     */
    private val headerItem = HotItemGroup(mutableListOf(), mutableListOf())
    /**
     * Holds the rendered ad view for each adapter position, or null where no ad has been shown
     * yet; its indexes must stay aligned with items.
     */
    val adCache = mutableListOf<View?>()

    /**
     * Returns null for any out-of-range index instead of throwing, so adCache can be probed for
     * positions it may not cover.
     */
    private fun <T> MutableList<T>.getForIndex(index: Int): T? {
        if (index < 0 || index >= size) return null
        return get(index)
    }

    // Pads the list with nulls up to the index before setting it
    private fun <T> MutableList<T?>.setForIndex(index: Int, t: T?) {
        // Example: with size 2 and index 4, three nulls are added (size 5) before index 4 is set;
        // negative indexes are ignored.
        if (index < 0) return
        while (index > size - 1) {
            add(null)
        }
        set(index, t)
    }

    /**
     * The single banner view can have only one parent, so it is moved into whichever banner holder
     * is being bound.
     */
    private fun bindBanner(holder: BannerVH) {
        val root = bannerBinding.root
        val parent = root.parent as ViewGroup?
        if (parent == holder.container) return
        parent?.removeView(bannerBinding.root)
        holder.container.removeAllViews()
        holder.container.addView(bannerBinding.root)
    }

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        val item = items[position]
        if (holder is BannerVH) {
            item as HotItemGroup
            bindBanner(holder)
        } else if (holder is HotPicVH) {
            item as HotPicBean
            // The badge is always hidden here, while the newest tag follows the item; both are
            // reset on each bind because holders are recycled.
            ViewUtils.setVisible(holder.badge, false)
            ViewUtils.setVisible(holder.newestTag, item.showNewest())
            holder.image.ratio = item.ratio
            ViewUtils.setVisibility(holder.image, View.GONE)
            ImageLoader.loadImage(holder.image, item.imageUrl)
            holder.itemView.setOnClickListener {
                PhotoInitializer.requestPermissions(it.context as AppCompatActivity) {
                    val group = item.group
                    if (group != null) {
                        AdManager.get().requestAdAsync(
                            "page_ad_picture_photo",
                            "pic_click"
                        )
                        val itemView = holder.itemView
                        val activity = itemView.context as Activity
                        // 0 is used only when pic_list is null; otherwise the value is whatever
                        // indexOf returns for this item.
                        val position = group.pic_list?.indexOf(item) ?: 0
                        group.pic_list?.let { list ->
                            MaterialActivity.start(
                                activity,
                                list as MutableList<IDailyItem>,
                                position,
                                "picture"
                            )
                            HotGuideDialog.guideShown = true
                        }
                    }
                    // Runs once permissions are granted, whether or not the item has a group.
                    ClickStats.recordPicClick(item.group_name, item.pic_id, item.lock)
                }
            }
        } else if (holder is HotUserVH) {
            item as HotPicBean
            holder.image.ratio = item.ratio
            ImageLoader.loadThumb(holder.image, item.imageUrl)
            ViewUtils.setVisible(holder.tvTag, false)
            item.tag_list?.firstOrNull()?.let {
                ViewUtils.setVisible(holder.tvTag, true)
                holder.tvTag.text = holder.tvTag.context.getString(R.string.format_tag, it)
            }
            // A null like count is shown as "0".
            holder.tvLike.text = item.like_count?.toString() ?: "0"
            holder.itemView.setOnClickListener {
                PhotoInitializer.requestPermissions(it.context as AppCompatActivity) {
                    // The `!!` throws if the item has no group.
                    PicDetailActivity.start(holder.itemView.context, item.group!!, 0)
                    HotGuideDialog.guideShown = true
                    ClickStats.recordPicDetailClick(item.group_name, item.pic_id, item.lock)
                }
            }
        } else if (holder is AdVH) {
            val container = holder.binding.mainAdContainer
            // Reuse the ad already rendered for this position if there is one, so scrolling back
            // does not request a new ad.
            val cacheView = adCache.getForIndex(position)
            if (cacheView != null) {
                if (cacheView.parent != container) {
                    container.removeAllViews()
                    (cacheView.parent as? ViewGroup)?.removeView(cacheView)
                    container.addView(cacheView)
                }
            } else {
                val param = App.adParams()
                val result = AdManager.get().showAdView(
                    "view_ad_picture",
                    container,
                    param
                )
                // Cache only when the ad call reports success and actually put a view into the
                // container.
                if (result && container.childCount > 0) {
                    adCache.setForIndex(position, container.getChildAt(0))
                }
                val params = container.layoutParams as ViewGroup.MarginLayoutParams
                val margin =
                    if (container.childCount == 0) 0 else ToastUtils2.dp(6)
                params.setMargins(margin, margin, margin, margin)
                container.layoutParams = params
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        val inflater = LayoutInflater.from(parent.context)
        // These numbers must match getItemViewType: 0 banner, 1 ad, 2 picture card, 3 user card;
        // any other type gets a plain TextView holder.
        return when (viewType) {
            0 -> BannerVH(inflater.inflate(R.layout.item_list_hot_banner, parent, false))

            2 -> HotPicVH(inflater.inflate(R.layout.item_list_hot_recommend, parent, false))

            1 -> AdVH(ItemListMainAdBinding.inflate(inflater, parent, false))

            3 -> HotUserVH(inflater.inflate(R.layout.item_list_hot_user_layout, parent, false))

            else -> EmptyHolder(TextView(parent.context))
        }
    }

    override fun onViewAttachedToWindow(holder: EmptyHolder) {
        super.onViewAttachedToWindow(holder)
        // Set on every attach because recycled holders may come from another row type; only the
        // banner spans the full width.
        ViewUtils.setFullSpan(holder.itemView, holder is BannerVH)
    }


    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // HotPicBean with materialType 1, or any item that matches no rule, falls through to type
        // 2.
        return if (item is HotItemGroup) 0
        else if (item is HotPicBean && item.materialType() == 1) 2
        else if (item is HotPicBean && item.materialType() == 3) 3
        else if (item is AdMaterialItem) 1
        else 2
    }

    fun addAtHeader(items: MutableList<MaterialItem>?) {
        if (items != null) {
            // One ad slot after every `interval` items
            val size = items.size / interval
            // Example with interval 4 and 10 items: size 2, ads go in at 4 and then 9, giving 12
            // items; fewer than interval items adds no ad.
            for (index in 1..size) {
                items.add(interval * index + index - 1, AdMaterialItem())
            }
            this.items.addAll(0, items)
            // Padding uses the size after ads were inserted, and prepending shifts existing cache
            // entries so they stay aligned with their items.
            adCache.addAll(0, createEmptyMutableList(items.size))
            notifyDataSetChanged()
        }
    }

    fun addAtLast(items: MutableList<MaterialItem>?) {
        if (items != null) {
            // One ad slot after every `interval` items
            val size = items.size / interval
            for (index in 1..size) {
                items.add(interval * index + index - 1, AdMaterialItem())
            }
            this.items.addAll(items)
            // Appends nulls for the new positions so adCache keeps the same length as items.
            adCache.addAll(createEmptyMutableList(items.size))
            notifyDataSetChanged()
        }
    }

    /**
     * Builds a list of `size` nulls, used as empty ad-cache entries.
     */
    protected fun createEmptyMutableList(size: Int): MutableList<View?> {
        val list = mutableListOf<View?>()
        list.addAll(arrayOfNulls<View?>(size))
        return list
    }

    fun refreshAdItem(position: Int) {
        // Rebinds only positions with no cached view, which makes onBindViewHolder request the ad
        // again; a position that already has an ad is left alone.
        if (position in 0 until adCache.size && adCache.getForIndex(position) == null) {
            notifyItemChanged(position)
        }
    }


    fun updateBanner(items: List<HotPicBean>?) {
        if (items != null) {
            // Replaces the banner group's pictures and redraws position 0, where the banner row is
            // expected to be.
            headerItem.setItems(items as MutableList<MaterialItem>)
            notifyItemChanged(0)
        }
    }

}
