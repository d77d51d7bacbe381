/*
 * Shows one album's photos in a three-column grid, split into sections by the text TimeFormatter
 * gives for each photo's time, with a full-width header per section showing its title and photo
 * count. The album is passed through the album service: start stores it with selectAlbumItem
 * before launching, and onCreate reads it back with loadAlbumItem, so the two must run in that
 * order. The list is built on a background dispatcher and installed on the main thread, and
 * onDestroy cancels that work. The activity is also a PhotoClipper: it forwards clip requests to a
 * registered result launcher and hands the result to the caller's callback.
 */
package com.bramerel.app.main.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.bean.PhotoGroup
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.base.BaseActivity

import app.core.ObjectFactory
import com.bramerel.app.core.album.IAlbumManager

import lib.common.log.EventLog

import core.studio.app.module.clip.ClipPhotoContract
import com.bramerel.app.main.base.BaseRVAdapter
import core.studio.app.module.photo.ImageVH
import core.studio.app.module.photo.PhotoClipper

import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import core.studio.app.util.TimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FolderNewestActivity : BaseActivity(), CoroutineScope by MainScope(), PhotoClipper {
    var albumItem: AlbumItem? = null
    var entry: Entry? = null
    /**
     * Holds only the latest callback from launchClipPhoto, so a new request made before the
     * previous result arrives replaces it. The default does nothing.
     */
    private var callClipPhotoResult: (PortraitInfo?) -> Unit = {}
    private lateinit var clipPhotoLauncher: ActivityResultLauncher<String>

    /**
     * Groups photos by formatted time, keeping keys in first-seen order because the map is linked.
     * It then flattens each group as a header followed by its photos. For keys A, A, B the result
     * is [header A with count 2, photo, photo, header B with count 1, photo]. A missing album or
     * photo list gives an empty list.
     */
    private fun collectPhotos(): MutableList<Photo> {
        val groupMap = linkedMapOf<String, MutableList<Photo>>()
        albumItem?.photos?.forEach {
            val key = TimeFormatter.format(this, it.time)
            var group = groupMap[key]
            if (group == null) {
                group = mutableListOf()
                groupMap[key] = group
            }
            group.add(it)
        }
        val datas = mutableListOf<Photo>()
        groupMap.keys.forEach { key ->
            val group = PhotoGroup(key, 0)
            datas.add(group)
            val photos = groupMap[key]
            photos?.also {
                group.childCount = it.size
                datas.addAll(it)
            }
        }
        return datas
    }

    private fun initData() {
        // Grouping runs off the main thread, and the inner launch switches back to Main because
        // views may only be touched there.
        launch(Dispatchers.Default) {
            val datas = collectPhotos()
            launch(Dispatchers.Main) {
                setDatas(datas)
            }
        }
    }

    private fun setDatas(datas: MutableList<Photo>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        // Headers span all 3 columns, so each section starts on a new row, while photos take one
        // cell, three to a row. The lookup reads the same list the adapter shows, so positions
        // line up.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (datas[position] is PhotoGroup) 3 else 1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = NewestAdapter(datas)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newest)

        // Registration happens in onCreate because result launchers must be registered before the
        // activity is started. Each result goes to whichever callback is stored when it arrives.
        clipPhotoLauncher = registerForActivityResult(ClipPhotoContract()) {
            callClipPhotoResult(it)
        }
        // Reads the album that start put into the service. If none was selected, it is null and
        // the title and list stay empty.
        val service = ObjectFactory.getInstance().createInstance(IAlbumManager::class.java)
        albumItem = service.loadAlbumItem()
        entry = intent.getSerializableExtra(PhotoConst.entryKey) as Entry?

        // title
        val title = albumItem?.name
        findViewById<TextView>(R.id.textTitle).text = title

        // back
        findViewById<ImageView>(R.id.imageBack).setOnClickListener {
            onBackPressed()
        }

        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope so an unfinished grouping job does not touch the views of the
        // destroyed activity.
        cancel()
    }

    override fun launchClipPhoto(path: String, callback: (PortraitInfo?) -> Unit) {
        callClipPhotoResult = callback
        clipPhotoLauncher.launch(path)
    }

    inner class NewestAdapter(datas: MutableList<Photo>) : BaseRVAdapter<EmptyHolder, Photo>(datas) {
        override fun getItemViewType(position: Int): Int {
            // 0 marks a section header and 1 a photo, and onCreateViewHolder picks the layout from
            // this value.
            return if (datas[position] is PhotoGroup) 0 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
            val inflate = LayoutInflater.from(parent.context)
            return if (viewType == 0) {
                val itemView = inflate.inflate(R.layout.item_title_newest, parent, false)
                GroupVH(itemView)
            } else {
                val itemView = inflate.inflate(R.layout.item_list_image, parent, false)
                ImageVH(itemView)
            }
        }

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
            val item = datas[position]
            if (holder is GroupVH) {
                val group = datas[position] as PhotoGroup
                holder.textFolderName.text = group.title
                holder.textCount.text = String.format(getString(R.string.photo_count), group.childCount)
            } else if (holder is ImageVH) {
                // Each photo cell gets the same padding on all four sides, taken from the
                // dimension resource.
                val space = resources.getDimensionPixelSize(R.dimen.item_space_2span)
                with(holder.image) {
                    ViewCompat.setPaddingRelative(this, space, space, space, space)
                    ImageLoader.load(this, item.uri)
                }
            }

            // Every row, headers included, gets this listener, which logs an "image" event and
            // passes the entry and the bound item to enterPage.
            holder.itemView.setOnClickListener {
                EventLog.track("image")
                FolderNewestActivity.enterPage(this@FolderNewestActivity, entry, item)
            }
        }
    }

    inner class GroupVH(itemView: View) : EmptyHolder(itemView) {
        val textFolderName = itemView.findViewById<TextView>(R.id.textFolderName)
        val textCount: TextView = itemView.findViewById(R.id.textCount)
    }

    companion object: PhotoConst() {
        @JvmStatic
        fun start(context: Context, albumItem: AlbumItem, entry: Entry) {
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            val isActivity = context is Activity
            val intent = Intent(context, FolderNewestActivity::class.java)
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PhotoConst.entryKey, entry)
            // The screen shows the album the service hands over.
            ObjectFactory.getInstance().createInstance(IAlbumManager::class.java).selectAlbumItem(albumItem)
            // SINGLE_SELECT opens the screen for a result under requestCode, which needs an
            // Activity, so with any other context nothing is started in this mode. Other entries
            // use a plain startActivity.
            if (entry == Entry.SINGLE_SELECT) {
                if (isActivity)
                    (context as Activity).startActivityForResult(intent, PhotoConst.requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
