/*
 * Runs the puzzle editor. onCreate wires the back and save buttons, then in lifecycleScope calls
 * loadPuzzleData before initBackgroundBinding. initPuzzleViews turns puzzleItems into drawables
 * for the puzzle view, and initBottomBar offers replace and background functions. A replacement
 * photo arrives through the picker into whichever photoCallback is set, and applyPhoto swaps the
 * piece in a coroutine. Saving goes through SaveTask. After it, finishSaving opens
 * PuzzleResultActivity with the watermarked path when set, or the original path otherwise. The
 * companion exposes the private state and methods to helper classes that take the activity as an
 * argument.
 */
package com.bramerel.app.main.puzzle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ObjectFactory
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import com.bramerel.app.AdCapable
import com.bramerel.app.R
import com.bramerel.app.databinding.ActivityCmPuzzleBinding
import com.bramerel.app.databinding.LayoutPuzzleBackgroundBinding
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.make.GiveupDialog
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.coroutines.launch
import lib.common.base.manager.make.MakeService
import lib.common.base.utils.BitmapUtils
import lib.common.base.utils.MediationHelper

/**
 * The puzzle screen that PhotoConst opens for Entry.PUZZLE with the picked photos in
 * "keyOfPuzzleFiles": lays up to [MAX_COUNT] of them out in the puzzle view; a tapped piece can be
 * replaced from the album, the background colour comes from the colour list asset, and the save
 * goes through the save ad to the result screen.
 */
class CMPuzzleActivity : BaseActivity(), AdCapable {
    companion object {
        /** The photos; PhotoConst also passes "keyOfPuzzleFilesTypeIsPhoto", "keyOfPuzzleSaveDir" and
         *  "keyOfPuzzleSaveNamePrefix", which the save (SaveBitmapAndNotify) does not use. */
        const val KEY_FILES = "keyOfPuzzleFiles"
        /**
         * For example, with 12 photos passed in, photoCount is 9; with none or null, it is 0.
         */
        const val MAX_COUNT = 9
        /**
         * The asset name is also exposed as colorsFileName for the background helper.
         */
        const val COLORS_FILE = "puzzle_colors.txt"

        // The helpers' accessor forms.
        @JvmStatic fun exitPage(a: CMPuzzleActivity) = a.exitPage()
        @JvmStatic fun colorsFileName(a: CMPuzzleActivity) = a.colorsFileName
        @JvmStatic fun binding(a: CMPuzzleActivity) = a.binding
        @JvmStatic fun backgroundBinding(a: CMPuzzleActivity) = a.backgroundBinding
        @JvmStatic fun selectedPhotos(a: CMPuzzleActivity) = a.selectedPhotos
        @JvmStatic fun photoCount(a: CMPuzzleActivity) = a.photoCount
        @JvmStatic fun puzzleItems(a: CMPuzzleActivity) = a.puzzleItems
        @JvmStatic fun createItem(a: CMPuzzleActivity, path: String?, uri: Uri?) = a.createItem(path, uri)
        @JvmStatic fun handlingFlags(a: CMPuzzleActivity) = a.handlingFlags
        @JvmStatic fun initPuzzleViews(a: CMPuzzleActivity) = a.initPuzzleViews()
        @JvmStatic fun initBottomBar(a: CMPuzzleActivity) = a.initBottomBar()
        @JvmStatic fun selectedIndex(a: CMPuzzleActivity) = a.selectedIndex
        /**
         * Replaces the callback that receives the picker's result, including a null one.
         */
        @JvmStatic fun setPhotoCallback(a: CMPuzzleActivity, callback: (Photo?) -> Unit) { a.photoCallback = callback }
        @JvmStatic fun applyPhoto(a: CMPuzzleActivity, photo: Photo) = a.applyPhoto(photo)
        @JvmStatic fun loadDrawable(a: CMPuzzleActivity, path: String?, uri: Uri?) = a.loadDrawable(path, uri)
        @JvmStatic fun setSavedPath(a: CMPuzzleActivity, path: String?) { a.savedPath = path }
        @JvmStatic fun setAdListener(a: CMPuzzleActivity, listener: SimpleMediationMgrListener?) { a.adListener = listener }
        @JvmStatic fun adListener(a: CMPuzzleActivity) = a.adListener
    }

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    lateinit var binding: ActivityCmPuzzleBinding
        private set
    /**
     * A getter that reads binding on every call, so it is only valid after onCreate.
     */
    val backgroundBinding: LayoutPuzzleBackgroundBinding get() = binding.layoutBackground
    val colorsFileName = COLORS_FILE

    /** The photos handed in; only PhotoConst opens this screen, always with photos. */
    val selectedPhotos: List<Photo>? by lazy { intent.getParcelableArrayListExtra<Photo>(KEY_FILES) }
    val photoCount get() = minOf(selectedPhotos?.size ?: 0, MAX_COUNT)
    /**
     * Bitmaps in piece order; initPuzzleViews wraps each one in a BitmapDrawable in this same
     * order.
     */
    val puzzleItems = mutableListOf<Bitmap>()
    /** One flag per piece, reset when the piece's photo is replaced. */
    val handlingFlags = mutableListOf<Int>()
    /** The selected piece, -1 when none is. */
    val selectedIndex get() = binding.puzzleView.handlingIndex

    /**
     * With the no-op default, a picker result that arrives when no replacement is pending is
     * ignored.
     */
    private var photoCallback: (Photo?) -> Unit = NoOpPhotoCallback
    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val picker = registerForActivityResult(PhotoPickContract()) { photoCallback(it) }
    /**
     * The adapter is created on first use, which is in initBottomBar.
     */
    private val funcAdapter by lazy(FuncAdapterProvider)

    /**
     * Set only through setSavedFiles, together with waterMarkPath.
     */
    var originalPath: String? = null
        private set
    var waterMarkPath: String? = null
        private set
    /** The watermarked picture, when one was saved. */
    var savedPath: String? = null
        private set
    /**
     * The listener that releaseAd removes from the mediation manager.
     */
    private var adListener: SimpleMediationMgrListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCmPuzzleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imageBack.setOnClickListener { onBackPressed() }
        binding.btnSave.setOnClickListener {
            // SaveTask is given whether MakeService allows the save ad at this point.
            SaveTask(this, ObjectFactory.getInstance().createInstance(MakeService::class.java).canShowSaveAd()).invoke()
        }
        // The two steps run in order and are cancelled together if the activity is destroyed.
        lifecycleScope.launch {
            loadPuzzleData(this@CMPuzzleActivity)
            initBackgroundBinding(this@CMPuzzleActivity)
        }
    }

    fun photoPicker(): ActivityResultLauncher<Unit> = picker

    /** A piece's picture, scaled down to at most 1080 px a side; an empty one when unreadable. */
    fun createItem(path: String?, uri: Uri?): Bitmap =
        BitmapUtils.decodeScaledFile(path, 1080, 1080)
            ?: uri?.let { runCatching { contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }.getOrNull() }
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /**
     * Shares createItem's fallbacks, so it always returns a drawable, at worst one pixel in size.
     */
    fun loadDrawable(path: String?, uri: Uri?): Drawable = BitmapDrawable(resources, createItem(path, uri))

    /**
     * Pieces are added in puzzleItems order, so index i in handlingFlags and handlingIndex refers
     * to puzzleItems[i].
     */
    fun initPuzzleViews() {
        binding.puzzleView.addPieces(puzzleItems.map { BitmapDrawable(resources, it) })
    }

    fun initBottomBar() {
        binding.rvFunc.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvFunc.adapter = funcAdapter
        // Two functions: replacing the selected piece, and showing or hiding the background panel.
        funcAdapter.setData(mutableListOf(
            FuncAdapter.Func(R.string.puzzle_replace, ReplaceLambda(this)),
            FuncAdapter.Func(R.string.puzzle_background) {
                // Toggles: a visible panel becomes GONE, and any other state becomes VISIBLE.
                backgroundBinding.root.visibility = if (backgroundBinding.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        ))
    }

    fun applyPhoto(photo: Photo) {
        // The replacement runs in lifecycleScope and stops if the activity is destroyed.
        lifecycleScope.launch { replacePieceInBackground(this@CMPuzzleActivity, photo) }
    }

    fun setSavedFiles(originalPath: String?, waterMarkPath: String?) {
        this.originalPath = originalPath
        this.waterMarkPath = waterMarkPath
    }

    /**
     * Forwards to the base activity's ad-showing state.
     */
    fun showSaveAd(show: Boolean) = setAdShowing(show)

    /** Opens the result screen with the saved picture (watermarked when it was) and leaves. */
    fun finishSaving() {
        (savedPath ?: originalPath)?.let {
            // The result path is stored on PuzzleResultActivity before it is started.
            PuzzleResultActivity.setResultPath(it)
            PuzzleResultActivity.start(this, it, originalPath, waterMarkPath)
        }
        // The activity finishes even when neither path is set, in which case no result screen
        // opens.
        finish()
    }

    fun exitPage() = exitWithoutSaving()

    /**
     * Back never leaves directly; it always asks through the dialog. Continue only dismisses it,
     * give up dismisses and exits, and save dismisses and saves.
     */
    override fun onBackPressed() {
        val dialog = GiveupDialog(this)
        dialog.setOnContinueListener(DismissOnlyAction(dialog))
        dialog.setOnGiveUpListener(DismissAndExitAction(dialog, this))
        dialog.setOnSaveListener(DismissAndSaveAction(dialog, this))
        dialog.show()
    }

    override fun requestAd() = MediationHelper.withMediationMgr(RequestAdLambda)

    /**
     * The listener is removed before the manager's release step runs.
     */
    override fun releaseAd() {
        MediationHelper.getMediationMgr().removeListener(adListener)
        MediationHelper.withMediationMgr(ReleaseAdLambda)
    }
}
