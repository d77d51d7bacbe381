/*
 * Shows one tab's pictures in a two-column grid that pages forward as it scrolls, reading the tab
 * position and library index from the arguments that create() writes. Each page's categories,
 * groups and pictures are flattened into rows and appended. A tap sends the picture's URL and the
 * index to download, and the observed path picks the toast.
 */
package com.bramerel.app.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MattingBean
import com.bramerel.app.core.viewmodel.MaterialLibViewModel
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.base.OnItemClickListener
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import lib.common.utils.ToastUtils

/**
 * One tab of a material library ([index] 0 matting, 1 stickers, 2 quotes; tab [position] asks
 * for type position + 1): its pictures, four categories a page, the next page when the list nears
 * its end. A tapped picture is saved into the picture folder and the toast names the file.
 */
class MaterialLibItemFragment : Fragment() {
    private val viewModel: MaterialLibViewModel by viewModels()
    val adapter = PicAdapter()
    /**
     * The last page counted. It advances only when a page arrives, so a failed request asks for
     * the same page again.
     */
    private var page = 0
    private var loading = false
    private var hasNext = true
    /**
     * Both read the arguments on each access, so the fragment must come from create(), or
     * requireArguments throws.
     */
    private val position get() = requireArguments().getInt(KEY_POSITION)
    private val index get() = requireArguments().getInt(KEY_INDEX)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.recyclerView
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@MaterialLibItemFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val last = (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    // This fires within two rows of the end: with 40 pictures, a last visible
                    // position of 38 or more calls loadMore.
                    if (last >= this@MaterialLibItemFragment.adapter.itemCount - 2) loadMore()
                }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setOnItemClickListener(object : OnItemClickListener<HotPicBean>() {
            override fun onItemClick(position: Int, view: View, data: HotPicBean) = save(data)
        })
        loadMore()
    }

    /** Asks for the next page unless one is on its way or the server said there is no more. */
    fun loadMore() {
        if (loading || !hasNext) return
        loading = true
        viewModel.fetch(index, page + 1, position + 1).observe(viewLifecycleOwner) { item ->
            loading = false
            // Any other result, null included, ends here after loading is cleared, leaving page
            // and hasNext unchanged.
            val bean = item as? MattingBean ?: return@observe
            page++
            hasNext = bean.has_next == true
            // A null list at any level adds nothing; two categories holding 3 and 5 pictures
            // append 8 rows.
            adapter.items.addAll(bean.category_list.orEmpty().flatMap { it.group_list.orEmpty() }.flatMap { it.pic_list.orEmpty() })
            // The whole grid is redrawn because rows go into items directly rather than through
            // setData.
            adapter.notifyDataSetChanged()
        }
    }

    private fun save(pic: HotPicBean) {
        val url = pic.imageUrl ?: return
        // An empty path shows the failure text; any other path is named in the saved message.
        viewModel.download(url, index).observe(viewLifecycleOwner) { path ->
            ToastUtils.showToast(if (path.isEmpty()) getString(R.string.download_failed) else getString(R.string.material_saved_to, path))
        }
    }

    class PicAdapter : BaseRVAdapter<EmptyHolder, HotPicBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmptyHolder(ImageView(parent.context).apply {
            // The cell's height is half the screen width, about one column's width, so cells come
            // out near square.
            val size = parent.resources.displayMetrics.widthPixels / 2
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(R.color.album_cell_bg)
        })

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
            ImageLoader.loadThumb(holder.itemView as ImageView, items[position].imageUrl)
            bindClick(holder.itemView, position)
        }
    }

    companion object {
        private const val KEY_POSITION = "position"
        private const val KEY_INDEX = "index"

        @JvmStatic
        fun create(position: Int, index: Int): Fragment = MaterialLibItemFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_POSITION, position)
                putInt(KEY_INDEX, index)
            }
        }
    }
}
