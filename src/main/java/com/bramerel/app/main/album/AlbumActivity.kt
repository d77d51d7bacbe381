/*
 * Lets the user pick a photo from the device albums. start sends the Entry and the take-photo flag
 * in the intent. onCreate registers the clip launcher and asks for storage permission. Once
 * permission is given, a lifecycle listener is attached to the album manager and the albums are
 * loaded; when the manager is ready, showAlbums builds the folder row and the photo grid. A photo
 * tap goes to enterPage with the entry, the take-photo cell opens the camera, and a folder tap
 * opens FolderNewestActivity. A successful result coming back under the shared request code is
 * passed to this screen's caller.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ObjectFactory
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.album.AlbumLifecycleListener
import com.bramerel.app.core.album.IAlbumManager
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.pictake.CameraActivity
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.utils.ImageLoader
import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import core.studio.app.module.clip.ClipPhotoContract
import core.studio.app.module.photo.ImageVH
import core.studio.app.module.photo.PhotoClipper

/**
 * The album hub: the device's albums in a row (a tap opens the album), and the newest photos in a
 * grid behind a take-photo cell. A picked photo goes where its Entry says (PhotoConst.enterPage);
 * a result from the album or camera screen is handed back to this screen's caller.
 */
class AlbumActivity : BaseActivity(R.layout.activity_album), PhotoClipper {
    /**
     * The companion extends PhotoConst, so inherited members such as enterPage can be called
     * unqualified inside this class.
     */
    companion object : PhotoConst() {
        @JvmStatic
        fun launch(context: Context, entry: Entry, showTakePhoto: Boolean) = start(context, entry, showTakePhoto)

        /**
         * SINGLE_SELECT from an activity opens for a result (request code PhotoConst.requestCode, as the
         * camera's); a non-activity context needs a new task.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, entry: Entry, showTakePhoto: Boolean = true) {
            val intent = Intent(context, AlbumActivity::class.java)
                .putExtra(PhotoConst.entryKey, entry)
                .putExtra(PhotoConst.showTakePhotoKey, showTakePhoto)
            // The non-activity test must come first. Only after it is context smart-cast to
            // Activity, which startActivityForResult needs. So SINGLE_SELECT from a non-activity
            // context starts a plain new task with no result.
            when {
                context !is Activity -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                entry == Entry.SINGLE_SELECT -> context.startActivityForResult(intent, PhotoConst.requestCode)
                else -> context.startActivity(intent)
            }
        }
    }

    /**
     * The concrete album manager is obtained from ObjectFactory by its interface, not constructed
     * here.
     */
    private val albumMgr = ObjectFactory.getInstance().createInstance(IAlbumManager::class.java)
    /**
     * Null when the intent has no entry extra. Folder and camera taps then fall back to
     * Entry.EDIT, while photo taps pass the null on to enterPage.
     */
    val entry: Entry? by lazy { intent.getSerializableExtra(PhotoConst.entryKey) as Entry? }
    /**
     * Defaults to true when the extra is missing, matching the default of start.
     */
    private val showTakePhoto by lazy { intent.getBooleanExtra(PhotoConst.showTakePhotoKey, true) }
    /**
     * Holds the callback of the latest launchClipPhoto call. A second call before the first result
     * replaces it, so only the latest caller hears a result. The initial no-op drops a result when
     * no call is pending.
     */
    private var clipCallback: (PortraitInfo?) -> Unit = {}
    private lateinit var clipLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-result launchers have to be registered before the activity is started, hence
        // here in onCreate. Each result goes to whatever clipCallback holds at that moment.
        clipLauncher = registerForActivityResult(ClipPhotoContract()) { clipCallback(it) }
        findViewById<ImageView>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textTitle).setText(R.string.album)
        // false asks for storage only. If permission is refused nothing is loaded, and both lists
        // stay unset.
        checkPermission(false) { if (it) onPermissionGranted() }
    }

    override fun onPermissionGranted() {
        // The listener is in place before loadAlbums starts, so it is ready for whatever signal
        // the load raises. When ready, it reads the whole album list from the manager.
        albumMgr.addLifecycleListener(object : AlbumLifecycleListener {
            override fun onLifecycleReady() = showAlbums(albumMgr.getAlbumList())
        }, this)
        albumMgr.loadAlbums(true, Long.MAX_VALUE)
    }

    /**
     * Builds both lists anew on every call. The folder row gets every album, and the grid gets
     * only the first album's photos.
     */
    private fun showAlbums(albums: List<AlbumItem>) {
        findViewById<RecyclerView>(R.id.rvFolders).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = FolderAdapter(albums.toMutableList())
        }
        // Example: with showTakePhoto true and a first album of photos p1 and p2, cells is [null,
        // p1, p2], so the take-photo cell sits at position 0. With the flag false it is [p1, p2].
        // With no albums, or a first album whose photos is null, only the take-photo cell remains,
        // or nothing.
        val cells = mutableListOf<Photo?>()
        if (showTakePhoto) cells += null
        albums.firstOrNull()?.photos?.let { cells += it }
        findViewById<RecyclerView>(R.id.rvPhotos).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = PhotoAdapter(cells)
        }
    }

    /**
     * Implements PhotoClipper. The callback is stored before the launch, so the result handler
     * registered in onCreate can hand it the clipped PortraitInfo, or null.
     */
    override fun launchClipPhoto(path: String, callback: (PortraitInfo?) -> Unit) {
        clipCallback = callback
        clipLauncher.launch(path)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result under PhotoConst.requestCode is passed to this screen's caller,
        // after which this screen closes. A cancel, or a result under another code, leaves the
        // album open.
        if (requestCode == PhotoConst.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    /**
     * An inner class, so binding can call getString and read entry and the activity.
     */
    inner class FolderAdapter(albums: MutableList<AlbumItem>) : BaseRVAdapter<FolderHolder, AlbumItem>(albums) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FolderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album_folder, parent, false))

        override fun onBindViewHolder(holder: FolderHolder, position: Int) {
            val album = items[position]
            holder.textFolderName.text = album.name
            // Example: an album of 12 photos fills the photo_count string with 12.
            holder.textCount.text = getString(R.string.photo_count, album.photos.size)
            ImageLoader.load(holder.image, album.coverImageUri)
            // The folder screen gets the same entry, so a photo picked there is routed as it would
            // be here. A null entry is sent as EDIT.
            holder.itemView.setOnClickListener { FolderNewestActivity.start(this@AlbumActivity, album, entry ?: Entry.EDIT) }
        }
    }

    class FolderHolder(itemView: View) : EmptyHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val textFolderName: TextView = itemView.findViewById(R.id.textFolderName)
        val textCount: TextView = itemView.findViewById(R.id.textCount)
    }

    /** A null cell is the take-photo cell. */
    inner class PhotoAdapter(cells: MutableList<Photo?>) : BaseRVAdapter<EmptyHolder, Photo?>(cells) {
        /**
         * Type 0 is the take-photo cell and 1 a photo. onCreateViewHolder uses the same numbers to
         * choose the layout.
         */
        override fun getItemViewType(position: Int) = if (items[position] == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) EmptyHolder(inflater.inflate(R.layout.item_take_photo, parent, false))
            else ImageVH(inflater.inflate(R.layout.item_list_image, parent, false))
        }

        override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
            val photo = items[position]
            // A photo cell is always an ImageVH with a non-null photo, because type 1 is only
            // given to non-null items. So the else branch is reached only by the take-photo cell.
            if (holder is ImageVH && photo != null) {
                ImageLoader.load(holder.image, photo.uri)
                holder.itemView.setOnClickListener { enterPage(this@AlbumActivity, entry, photo) }
            } else {
                // As in the folder row, a null entry is passed to the camera as EDIT.
                holder.itemView.setOnClickListener { CameraActivity.launchWithPermissions(this@AlbumActivity, entry ?: Entry.EDIT) }
            }
        }
    }
}
