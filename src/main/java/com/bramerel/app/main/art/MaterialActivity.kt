/*
 * Pages through the HotPicBean items of a list sent by intent, starting at the tapped one, with a
 * thumbnail strip of the same items below. Each page change runs showCurrent, which labels the
 * download button from the file on disk and asks the view model for the picture's size. A download
 * shows the Lottie animation until the view model's material LiveData reports a finished bean. The
 * result is then observed by DownloadObserver, which receives the bean and start time.
 * saveLocalInfo writes a copy carrying the local path on the IO dispatcher, and onMaterialSelected
 * moves the pager to a bean tapped in the strip.
 */
package com.bramerel.app.main.art

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.IDailyItem
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.common.utils.hide
import lib.common.utils.show
import java.io.File

/**
 * The pictures of a list, swipeable from the one tapped, with the current one's size and its
 * download (saved locally and recorded in the local database).
 */
class MaterialActivity : BaseActivity(R.layout.activity_material) {
    companion object {
        private const val KEY_LIST = "key_material_list"
        private const val KEY_INDEX = "key_material_index"
        private const val KEY_FROM = "key_material_from"

        @JvmStatic
        fun start(activity: Activity, list: MutableList<IDailyItem>, position: Int, from: String) {
            // The list is copied into an ArrayList, which is Serializable, so it can go in as an
            // extra. Its items must be serializable as well.
            activity.startActivity(Intent(activity, MaterialActivity::class.java)
                .putExtra(KEY_LIST, ArrayList(list))
                .putExtra(KEY_INDEX, position)
                .putExtra(KEY_FROM, from))
        }
    }

    val viewModel: MaterialViewModel by viewModels()
    /**
     * The factory acts as the lazy initializer and runs on first use, when onCreate attaches the
     * strip.
     */
    private val materialAdapter by lazy(MaterialRvAdapterFactory(this))
    private lateinit var list: List<HotPicBean>
    private lateinit var pager: ViewPager2
    /**
     * Both views are looked up again on every access rather than cached.
     */
    private val lottieView get() = findViewById<LottieAnimationView>(R.id.lottieView)
    private val downloadButton get() = findViewById<TextView>(R.id.bt_download)
    /**
     * Needs list and pager set by onCreate and a non-empty list. This is why showCurrent returns
     * early on an empty list.
     */
    val current: HotPicBean get() = list[pager.currentItem]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        list = (intent.getSerializableExtra(KEY_LIST) as? List<IDailyItem>).orEmpty().filterIsInstance<HotPicBean>()
        findViewById<ImageView>(R.id.imageBack).setOnClickListener { finish() }
        pager = findViewById(R.id.view_pager)
        // The pager gets its own copy of the list, with the same items in the same order as the
        // strip.
        pager.adapter = PagerAdapter(list.toMutableList())
        // Each page change, whether by swipe or by setCurrentItem, refreshes the button and asks
        // for the new page's size.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showCurrent()
        })
        findViewById<RecyclerView>(R.id.rv_material).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = materialAdapter
        }
        materialAdapter.setData(list.toMutableList())
        // A null size clears the text; any other value is formatted into material_size.
        viewModel.getMaterialSize().observe(this) { size ->
            findViewById<TextView>(R.id.tv_size).text = size?.let { getString(R.string.material_size, it) } ?: ""
        }
        // Whenever any download finishes, the animation stops. The button is refreshed only if the
        // finished bean equals the one now shown, so a download that ends after a swipe does not
        // relabel another page.
        viewModel.material.observe(this) { bean ->
            lottieView.cancelAnimation()
            lottieView.hide()
            if (bean == current) showCurrent()
        }
        downloadButton.setOnClickListener { download(current) }
        // An empty list closes the screen. Otherwise the sent index is clamped into range: with 5
        // pictures, index 7 opens page 4 and -1 opens page 0. false skips the scroll animation.
        if (list.isEmpty()) finish() else pager.setCurrentItem(intent.getIntExtra(KEY_INDEX, 0).coerceIn(list.indices), false)
        // Also called directly, because setCurrentItem to the page already shown, such as 0,
        // raises no page-selected callback.
        showCurrent()
    }

    private fun showCurrent() {
        if (list.isEmpty()) return
        val bean = current
        // The label comes from the file on disk, so it reads downloaded only while the saved file
        // still exists.
        downloadButton.setText(if (isDownloaded(bean)) R.string.downloaded else R.string.download)
        // A picture with no URL starts no size fetch, so the previous size text stays.
        bean.imageUrl?.let { viewModel.fetchMaterialSize(it) }
    }

    /**
     * True only when a local path is set and a file exists there. A null path gives null, which ==
     * true turns into false.
     */
    private fun isDownloaded(bean: HotPicBean) = bean.localUrlPath?.let { File(it).exists() } == true

    private fun download(bean: HotPicBean) {
        // A tap does nothing when there is no URL or the file already exists.
        val url = bean.imageUrl ?: return
        if (isDownloaded(bean)) return
        lottieView.show()
        lottieView.playAnimation()
        // Every tap that gets this far creates a new download LiveData and a new observer.
        // observe(this) ends the observation when the activity is destroyed.
        viewModel.downloadMaterial(this, url).observe(this, DownloadObserver(this, bean, System.currentTimeMillis()))
    }

    /** Records the downloaded picture in the local database. */
    fun saveLocalInfo(path: String, bean: HotPicBean) {
        // copy leaves the bean held in list unchanged; only the saved copy carries the path.
        val saved = bean.copy(localUrlPath = path)
        // SavePicBlock runs on the IO dispatcher, keeping the database write off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { SavePicBlock(saved)() }
    }

    /**
     * Beans are matched by equality. A bean not in list (index -1), or the page already shown,
     * leaves the pager where it is.
     */
    fun onMaterialSelected(url: String, bean: HotPicBean) {
        val index = list.indexOf(bean)
        if (index >= 0 && index != pager.currentItem) pager.setCurrentItem(index, false)
    }

    /**
     * A nested class rather than inner, since it uses nothing of the activity.
     */
    private class PagerAdapter(pics: MutableList<HotPicBean>) : BaseRVAdapter<EmptyHolder, HotPicBean>(pics) {
        /**
         * Each page is a bare ImageView that fills the pager, since ViewPager2 requires its pages
         * to match the parent in both directions.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmptyHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        })

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) =
            ImageLoader.loadImage(holder.itemView as ImageView, items[position].imageUrl)
    }
}
