/*
 * Shows one group's pictures in a vertical list, scrolled to the index passed to start. A download
 * button calls download. download shows the lottie animation and observes
 * MaterialViewModel.downloadMaterial through a PicDetailDownloadObserver that is given the picture
 * and its start time. The observer's outcome comes back through setLocalPicPath. setLocalPicPath
 * stops the animation, can save a copy to the database on the IO dispatcher, stores the path on
 * the picture and rebinds its row. The top-level functions at the end expose the activity's
 * internal state to its observer and scroll listener.
 */
package com.bramerel.app.main.picdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bramerel.app.R
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.PicDetail
import com.bramerel.app.databinding.ActivityPicDetailBinding
import com.bramerel.app.main.art.MaterialViewModel
import com.bramerel.app.main.art.SavePicBlock
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import com.bramerel.app.view.RatioImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.common.utils.hide
import lib.common.utils.show
import java.io.File

/** A creator's group: its pictures one under another, each with its download. */
class PicDetailActivity : BaseActivity() {
    companion object {
        /**
         * Also used to build pageName, combined with the group id.
         */
        const val PAGE_ID = "pic_detail"
        private const val KEY_GROUP = "key_pic_group"
        private const val KEY_INDEX = "key_pic_index"

        @JvmStatic
        fun start(context: Context, group: HotGroupBean, index: Int) {
            // The group goes in as a Serializable extra, matching the getSerializableExtra read in
            // onCreate.
            val intent = Intent(context, PicDetailActivity::class.java).putExtra(KEY_GROUP, group).putExtra(KEY_INDEX, index)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** The download of the picture being fetched ended at [path]; [record] keeps it in the database. */
        @JvmStatic
        fun setLocalPicPath(activity: PicDetailActivity, path: String, record: Boolean) = activity.setLocalPicPath(path, record)
    }

    internal lateinit var binding: ActivityPicDetailBinding
    internal var adapter: PicAdapter? = null
    /**
     * Nothing in this activity reads the map. It is exposed through selectedMap for helpers.
     */
    internal val selectedMap = mutableMapOf<Int, Boolean>()
    internal lateinit var group: HotGroupBean
    /**
     * The picture whose download was started most recently. setLocalPicPath applies a finished
     * path to it.
     */
    private var downloading: HotPicBean? = null
    private val detailViewModel by viewModels<PicDetailViewModel>()
    private val downloadViewModel by viewModels<MaterialViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPicDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast throws if the activity was started without the group extra.
        group = intent.getSerializableExtra(KEY_GROUP) as HotGroupBean
        // The observer is attached before the value is set, so it receives this first value once
        // the activity is started.
        detailViewModel.detail.observe(this, PicDetailChangeObserver)
        detailViewModel.detail.value = PicDetail(group, intent.getIntExtra(KEY_INDEX, 0))
        binding.imageBack.setOnClickListener { finish() }
        binding.textTitle.text = group.group_name ?: getString(R.string.pic_detail_title)
        // Works on a mutable copy of the group's pictures, which is empty when pic_list is null.
        adapter = PicAdapter(group.pic_list.orEmpty().toMutableList())
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(PicDetailScrollListener(binding.recyclerView, this, group))
        // The same index, defaulting to 0, that was given to the detail.
        binding.recyclerView.scrollToPosition(intent.getIntExtra(KEY_INDEX, 0))
    }

    private fun download(bean: HotPicBean) {
        // A picture with no URL starts nothing, and the animation stays hidden.
        val url = bean.imageUrl ?: return
        downloading = bean
        binding.lottieView.show()
        binding.lottieView.playAnimation()
        // The observer is given the picture and the start time.
        downloadViewModel.downloadMaterial(this, url).observe(this, PicDetailDownloadObserver(this, bean, System.currentTimeMillis()))
    }

    private fun setLocalPicPath(path: String, record: Boolean) {
        // The animation stops before the null check, so it hides even when no download is tracked.
        binding.lottieView.cancelAnimation()
        binding.lottieView.hide()
        val bean = downloading ?: return
        if (record) {
            // The database gets a copy carrying the path, saved off the main thread. The in-memory
            // bean is updated on the next step regardless.
            val saved = bean.copy(localUrlPath = path)
            lifecycleScope.launch(Dispatchers.IO) { SavePicBlock(saved)() }
        }
        bean.localUrlPath = path
        // The row is found with indexOf, which matches by equality within this adapter's items.
        adapter?.let { it.notifyItemChanged(it.items.indexOf(bean)) }
    }

    inner class PicAdapter(pics: MutableList<HotPicBean>) : BaseRVAdapter<EmptyHolder, HotPicBean>(pics) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pic_detail, parent, false))

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
            val bean = items[position]
            val image = holder.itemView.findViewById<RatioImageView>(R.id.image)
            image.ratio = bean.ratio
            ImageLoader.loadImage(image, bean.imageUrl)
            val button = holder.itemView.findViewById<TextView>(R.id.bt_download)
            // A row counts as downloaded only if its path is set and the file still exists. For
            // example, a deleted file shows the download button again.
            val done = bean.localUrlPath?.let { File(it).exists() } == true
            button.setText(if (done) R.string.downloaded else R.string.download)
            // A downloaded row gets no click listener, so tapping it does nothing.
            button.setOnClickListener(if (done) null else View.OnClickListener { download(bean) })
        }
    }
}

/** The detail being shown. */
class PicDetailViewModel : ViewModel() {
    /**
     * Set once in onCreate with the group and the start index.
     */
    val detail = MutableLiveData<PicDetail>()
}

// The screen's parts as its helpers (observer, scroll listener) reach them.
fun binding(activity: PicDetailActivity) = activity.binding

fun adapter(activity: PicDetailActivity) = activity.adapter

fun selectedMap(activity: PicDetailActivity) = activity.selectedMap

/**
 * For example, a group_id of 42 gives "pic_detail_42".
 */
fun pageName(activity: PicDetailActivity) = "${PicDetailActivity.PAGE_ID}_${activity.group.group_id}"

fun pageId() = PicDetailActivity.PAGE_ID
