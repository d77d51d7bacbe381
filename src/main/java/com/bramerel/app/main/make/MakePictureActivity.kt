/*
 * Runs the template maker screen: a layer canvas, a top bar for undo, redo and save, a bottom bar
 * of object kinds and tool panels, a template list, and an overlay frame that holds at most one
 * panel. Layer changes go through LayerStateManager, whose listener updates the canvas. Activity
 * results arrive through replaceable callbacks, so helper classes decide what each result does.
 * Saving captures the canvas and writes it on the IO dispatcher; pressing back asks first through
 * GiveupDialog. The companion functions give helper classes access to private state, and the
 * classes below gate a locked template behind a rewarded ad.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.liveData
import app.core.ObjectFactory
import base.photo.app.core.module.item.ResultItem
import app.transform.switchmaps.PhotoClipRequest
import app.transform.switchmaps.TextEntity
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import com.bramerel.app.R
import com.bramerel.app.bean.MaterialEntity
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.bean.WatermarkEntity
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.core.transform.TransformView
import shared.photo.app.core.transform.item.MPTransformItem
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.image.sticker.BottomStickerListView
import com.bramerel.app.main.make.data.MPLayerItem
import com.bramerel.app.main.make.data.MPLayerItemPerson
import com.bramerel.app.main.make.data.MPLayerItemWatermark
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.make.view.MPBottomToolBar
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.make.view.MPTopControlBar
import com.bramerel.app.main.make.view.MPWaterMarkSelector
import com.bramerel.app.main.make.view.SeeVideoView
import com.bramerel.app.main.make.view.TemplateListView
import com.bramerel.app.main.puzzle.PhotoPickContract
import com.bramerel.app.view.CustomTouchLayout
import com.huantansheng.easyphotos.models.album.entity.Photo
import core.shared.app.module.clip.PhotoClipContract
import core.studio.app.module.clip.ClipPhotoContract
import lib.common.base.utils.MediationHelper
import lib.photo.core.util.captureView
import kotlinx.coroutines.Dispatchers
import shared.photo.app.core.transform.IMPTransformMgr
import shared.photo.app.main.make.TextContract
import java.io.File

/**
 * The template maker: a canvas of layers (background, person, sticker, image, text, watermark)
 * with undo/redo, templates from the backend, the tool panels, save and the leave dialog.
 */
class MakePictureActivity : BaseActivity(R.layout.activity_make_picture), TransformView.ActionListener {
    private val layerListener = MakePictureLayerListener(this)
    private val stateMgr = LayerStateManager(layerListener)
    private val mediationMgr get() = MediationHelper.getMediationMgr()
    /**
     * The result callbacks are vars so helper classes can change what the next result does through
     * the setters. The launchers are registered as fields, before onCreate, and always call
     * through these vars.
     */
    private var textCallback: (TextEntity?) -> Unit = TextResultCallback
    private var clipCallback: (PortraitInfo?) -> Unit = ModifyClipCallback
    private var personCallback: (PortraitInfo?) -> Unit = ClipPhotoResultCallback
    private var photoCallback: (Photo?) -> Unit = SinglePhotoResultCallback
    private val textLauncher = registerForActivityResult(TextContract()) { textCallback(it) }
    private val clipLauncher = registerForActivityResult(PhotoClipContract()) { clipCallback(it) }
    private val photoLauncher = registerForActivityResult(ClipPhotoContract()) { personCallback(it) }
    /**
     * Wraps the photo picker so it takes an Int input, which it ignores.
     */
    private val cutLauncher = registerForActivityResult(object : ActivityResultContract<Int, Photo?>() {
        override fun createIntent(context: Context, input: Int) = PhotoPickContract().createIntent(context, Unit)
        override fun parseResult(resultCode: Int, intent: Intent?) = PhotoPickContract().parseResult(resultCode, intent)
    }) { photoCallback(it) }
    /**
     * Created on first use and attached to this activity at that point.
     */
    private val transformMgr by lazy { ObjectFactory.getInstance().createInstance(IMPTransformMgr::class.java).also { it.attach(this) } }
    /**
     * The panel currently in flOverlay, or null when no panel is open.
     */
    private var overlay: View? = null
    /**
     * Work waiting on an ad; the companion functions set it, check it and take it.
     */
    private var pendingAction: (() -> Unit)? = null
    private var rewarded = false
    /**
     * templateLocked follows the last picked template. templateUnlocked becomes false for a locked
     * template until onAdFinished or setTemplateUnlocked sets it, so needsAd is true only between
     * picking a locked template and unlocking it.
     */
    private var templateLocked = false
    private var templateUnlocked = true
    private var adShown = false
    private var saveAdListener: SimpleMediationMgrListener? = null
    private var savedPath: String? = null
    private var watermarkResult: Bitmap? = null
    private var backgroundPath: String? = null
    private val seeVideo by lazy { SeeVideoView(this) }
    val layerHeight get() = findViewById<View>(R.id.layerContainer).height
    private val layerView get() = findViewById<MPLayerView>(R.id.layerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RequestAdLambda(mediationMgr)
        layerView.setOnItemChangeListener(LayerEventHandler(this))
        findViewById<MPTopControlBar>(R.id.topControlBar).apply {
            onBack = { stateMgr.undo() }
            onForward = { stateMgr.redo() }
            textSave.setOnClickListener { save() }
        }
        findViewById<MPBottomToolBar>(R.id.bottomToolBar).apply {
            onObjSelected = ObjEnumSelectAction(this@MakePictureActivity)
            onToolSelected = { showOverlay(it) }
            // Maps object kinds to panels: the watermark panel (7) for every object, and for a
            // person the person panel (16) first. listOfNotNull drops any type for which loadItem
            // returns null.
            provider = MPTransformItemProvider(mapOf(ObjEnum.OBJ_ALL to listOfNotNull(resourceProvider().loadItem(7)),
                ObjEnum.OBJ_PERSON to listOfNotNull(resourceProvider().loadItem(16), resourceProvider().loadItem(7))))
        }
        // The locked flag sets both template flags, and the template file is split into its folder
        // and its file name for the background of the MaterialEntity.
        findViewById<TemplateListView>(R.id.templateList).callBack = { path, locked, bean ->
            templateLocked = locked
            templateUnlocked = !locked
            val file = File(path)
            layerListener.onTemplateApplied(MaterialEntity(file.parent, MaterialEntity.Data(MaterialEntity.Background(file.name), null)), bean)
        }
        val info = intent.getSerializableExtra(KEY_INFO) as? PortraitInfo
        // Posting waits until layerView is attached; the background file is then decoded on the
        // main thread.
        intent.getStringExtra(KEY_BG)?.let { path -> layerView.post(Runnable { setBackgroundBitmap(this, core.shared.app.utils.BitmapUtils.decodeFile(path)) }) }
        // Posts run in order, so the person layer is placed after the background.
        if (info != null) layerView.post { pickLayer(ObjEnum.OBJ_PERSON, info.portrait, InitObjLambda(info, this)) }
    }

    fun findCachedViewById(id: Int): View? = findViewById(id)
    fun stateManager() = stateMgr
    /**
     * Returns this activity, so loadItem is what supplies the bottom bar's panels.
     */
    fun resourceProvider() = this
    fun isPreview() = false
    fun refreshLayers() = layerView.invalidate()
    fun setClipCallback(cb: (PortraitInfo?) -> Unit) { clipCallback = cb }
    fun setTextCallback(cb: (TextEntity?) -> Unit) { textCallback = cb }
    fun setPersonCallback(cb: (PortraitInfo?) -> Unit) { personCallback = cb }
    fun setPhotoCallback(cb: (Photo?) -> Unit) { photoCallback = cb }
    fun clipLauncher(): ActivityResultLauncher<PhotoClipRequest> = clipLauncher
    fun textLauncher(): ActivityResultLauncher<TextEntity?> = textLauncher
    fun photoLauncher(): ActivityResultLauncher<String> = photoLauncher
    fun cutLauncher(): ActivityResultLauncher<Int> = cutLauncher
    fun addLayerItem(item: MPLayerItem) = stateMgr.addItem(item)
    /** The canvas has selected it and the bottom bar shows its tools; nothing more to do here. */
    fun onLayerSelected(item: MPLayerItem) = Unit
    fun currentPanel(): MPWaterMarkSelector? = overlay as? MPWaterMarkSelector

    /** The panel of a type: 7 watermark, 15 stickers, others (1 background, 16 person) from the panel manager. */
    fun loadItem(type: Int): MPTransformItem? = when (type) {
        // The watermark panel applies each choice as a preview. State 7 from its ad listener
        // applies the pending watermark and closes the panel.
        7 -> MPTransformItem(type) { context -> MPWaterMarkSelector(context).also { s ->
            s.onPreview = { applyWatermark(it) }
            s.adListener = MPWaterMarkSelector.StateListener { if (it == 7) { applyWatermark(MPWaterMarkSelector.getPendingWatermark(s)); closeOverlay() } }
        } }
        15 -> MPTransformItem(type) { context -> BottomStickerListView(context) }
        else -> transformMgr.createTransformItem(type)
    }

    fun showOverlay(item: MPTransformItem?) {
        // An unavailable item, or one with no view, does nothing and leaves the current panel
        // open. Otherwise the old panel is removed first, so flOverlay never holds two.
        val view = item?.takeIf { it.isAvailable() }?.createView(this) ?: return
        closeOverlay()
        (view as? TransformView)?.setActionListener(this)
        (view as? CustomTouchLayout)?.setOnScrollListener(ScrollListener(view, this, view))
        findViewById<FrameLayout>(R.id.flOverlay).addView(view)
        overlay = view
    }

    private fun closeOverlay() {
        findViewById<FrameLayout>(R.id.flOverlay).removeAllViews()
        overlay = null
    }

    /** A new layer of [type] from [bmp] (a person takes the person layout). */
    fun pickLayer(type: ObjEnum, bmp: Bitmap?, cb: (MPLayerItem) -> Unit) {
        // A null bitmap adds nothing and cb is never called.
        bmp ?: return
        // A person becomes an empty MPLayerItemPerson that gets its bitmap after cb runs; other
        // kinds get the bitmap through createLayer. Either way the layer takes the next counter
        // name for its kind.
        val item = if (type == ObjEnum.OBJ_PERSON) MPLayerItemPerson(this).also { it.setName(stateMgr.createName(type)) }
        else layerView.createLayer(type, stateMgr.createName(type), bmp)
        cb(item)
        // cb runs before addBit, so a person layer is handed on before it has its picture.
        if (type == ObjEnum.OBJ_PERSON) item.addBit(bmp, layerView)
    }

    private fun applyWatermark(entity: WatermarkEntity?) {
        // A null entity or a failed create leaves the current watermark in place.
        val bitmap = entity?.let { lib.photo.core.helper.watermark.WatermarkUtils.Entities.create(this, it) } ?: return
        // The watermark goes straight to the canvas and is not recorded in the undo history.
        layerView.setWaterMark(MPLayerItemWatermark(this, bitmap).also { it.watermarkEntity = entity; it.addBit(bitmap, layerView) })
    }

    /**
     * Give up and apply only close the panel; layers already added through onBitmapAdded stay.
     */
    override fun onGiveUp(view: View, type: Int) = closeOverlay()
    override fun onApply(type: Int) = closeOverlay()
    /**
     * Every bitmap a panel reports becomes a new sticker layer with its own undo step.
     */
    override fun onBitmapAdded(type: Int, path: String?, bitmap: Bitmap) = pickLayer(ObjEnum.OBJ_STICKER, bitmap) { addLayerItem(it) }
    /**
     * Posted, so the result is handled after the current event.
     */
    override fun onImageSelected(type: Int, path: String?, bitmap: Bitmap?) { layerView.post(ResultRunnable(ResultItem(type, path, bitmap), this)) }

    /** The album's single pick (OBJ_IMAGE) comes back here. */
    @Deprecated("the album answers through startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = data?.getParcelableExtra<Photo>(PhotoConst.resultPhotoKey)
        // Only this request code, together with RESULT_OK and a photo, adds an image layer.
        if (requestCode == PhotoConst.requestCode && resultCode == Activity.RESULT_OK && photo != null) {
            pickLayer(ObjEnum.OBJ_IMAGE, core.shared.app.utils.BitmapUtils.decodeFile(photo.path)) { addLayerItem(it) }
        }
    }

    private fun save() {
        SavePictureMediationLambda(mediationMgr)
        // The selection is cleared before startSaveFlow captures the canvas.
        layerView.selectItem(null)
        val loading = LoadingSaveView(this)
        // The loading view goes into flRoot, where loadingView finds it again once saving ends.
        findViewById<FrameLayout>(R.id.flRoot).addView(loading)
        loading.start(LoadingSaveListener(this, mediationMgr))
    }

    fun startSaveFlow() {
        val bitmap = layerView.captureView()
        // The canvas is captured on the main thread and written by SaveViewImageBlock on the IO
        // dispatcher. The observer receives the result on the main thread and finishes the loading
        // view.
        liveData(Dispatchers.IO) { with(SaveViewImageBlock(bitmap)) { invoke() } }
            .observe(this, SaveViewImageObserver(this) { loadingView()?.finishSave() })
    }

    /**
     * The first LoadingSaveView among flRoot's direct children, or null if none has been added.
     */
    private fun loadingView() = (0 until findViewById<FrameLayout>(R.id.flRoot).childCount).map { findViewById<FrameLayout>(R.id.flRoot).getChildAt(it) }.filterIsInstance<LoadingSaveView>().firstOrNull()

    fun setSavedPath(path: String?) { savedPath = path }
    fun setWatermarkResult(bitmap: Bitmap?) { watermarkResult = bitmap }
    fun setAdShown(shown: Boolean) { adShown = shown }
    fun setAdListener(listener: SimpleMediationMgrListener) { saveAdListener = listener }
    fun adListener() = saveAdListener

    fun finishSave() {
        // Only a non-empty path opens the saved picture page; either way ads are released and the
        // maker closes.
        savedPath?.takeIf { it.isNotEmpty() }?.let { SavePictureActivity.start(this, it) }
        finishWithoutSave()
    }

    fun finishWithoutSave() {
        ReleaseAdLambda(mediationMgr)
        finish()
    }

    @Deprecated("back asks first")
    override fun onBackPressed() {
        val dialog = GiveupDialog(this)
        dialog.setOnContinueListener(OnBackPressedCancelLambda(dialog))
        dialog.setOnGiveUpListener(OnBackPressedLeaveLambda(dialog, this))
        dialog.setOnSaveListener(OnBackPressedSaveLambda(dialog, this))
        dialog.show()
    }

    companion object {
        private const val KEY_INFO = "clip_photo"
        private const val KEY_BG = "back_path"

        @JvmStatic
        val launcher = this

        /** Opens the maker with a person (or none) over a background picture (or none). */
        @JvmStatic
        fun start(context: Context, backPath: String?, info: PortraitInfo?) {
            context.startActivity(Intent(context, MakePictureActivity::class.java).putExtra(KEY_INFO, info).putExtra(KEY_BG, backPath))
        }

        /**
         * Same as start, with the arguments in a different order.
         */
        @JvmStatic fun start(context: Context, info: PortraitInfo, backPath: String) = start(context, backPath, info)
        /** The person panel's pick (type 16) goes through the cut-out, then becomes a person layer. */
        @JvmStatic fun handleResult(a: MakePictureActivity, item: ResultItem) {
            val path = item.path
            // Only a person panel (16) result that has a path is handled.
            if (item.type != 16 || path == null) return
            // Replaces the person callback before launching, so the cut-out's result becomes a
            // person layer that keeps its PortraitInfo.
            a.setPersonCallback { info -> if (info != null) a.pickLayer(ObjEnum.OBJ_PERSON, info.portrait) { it.setPortraitInfo(info); a.addLayerItem(it) } }
            a.photoLauncher.launch(path)
        }
        /** The background, with the canvas in its shape as large as its container allows (as the group photo's resizeLayerView). */
        @JvmStatic fun setBackgroundBitmap(a: MakePictureActivity, bitmap: Bitmap?) {
            a.layerView.setBackgroundBitmap(bitmap)
            bitmap ?: return
            // doOnLayout waits for the container's size. The canvas fits inside it at the
            // picture's aspect ratio: a 1000x2000 picture in a 1080x1600 container gives rate
            // min(1.08, 0.8) = 0.8, so the canvas is 800x1600.
            a.findViewById<View>(R.id.layerContainer).doOnLayout { c ->
                val rate = minOf(1f * c.width / bitmap.width, 1f * c.height / bitmap.height)
                setLayerSize(a, (bitmap.width * rate).toInt(), (bitmap.height * rate).toInt())
            }
        }
        @JvmStatic fun refreshLayers(a: MakePictureActivity) = a.refreshLayers()
        @JvmStatic fun applyLayerItem(a: MakePictureActivity, item: MPLayerItem) = a.addLayerItem(item)
        @JvmStatic fun isAdPending(a: MakePictureActivity) = a.pendingAction != null
        @JvmStatic fun takePendingAction(a: MakePictureActivity) = a.pendingAction.also { a.pendingAction = null }
        @JvmStatic fun setPendingAction(a: MakePictureActivity, action: () -> Unit) { a.pendingAction = action }
        @JvmStatic fun setRewarded(a: MakePictureActivity, rewarded: Boolean) { a.rewarded = rewarded }
        @JvmStatic fun isRewarded(a: MakePictureActivity) = a.rewarded
        @JvmStatic fun adListener(a: MakePictureActivity) = MakePictureAdListener(a)
        @JvmStatic fun setLayerSize(a: MakePictureActivity, w: Int, h: Int) {
            // Assigning layoutParams again triggers a new layout at the new size.
            a.layerView.layoutParams = a.layerView.layoutParams.also { it.width = w; it.height = h }
        }
        @JvmStatic fun notifyItemAdded(a: MakePictureActivity, item: MPLayerItem) {
            // The new layer is selected at once; the follow-up runs after the current pass.
            a.layerView.selectItem(item)
            a.layerView.post(ResumedItemRunnable(item, a))
        }
        @JvmStatic fun setBackgroundPath(a: MakePictureActivity, path: String) { a.backgroundPath = path }
        @JvmStatic fun needsAd(a: MakePictureActivity) = a.templateLocked && !a.templateUnlocked
        @JvmStatic fun seeVideoView(a: MakePictureActivity) = a.seeVideo
        @JvmStatic fun setTemplateUnlocked(a: MakePictureActivity, unlocked: Boolean) { a.templateUnlocked = unlocked }
        @JvmStatic fun isTemplateUnlocked(a: MakePictureActivity) = a.templateUnlocked
        @JvmStatic fun setLoading(a: MakePictureActivity, loading: Boolean) {}
        @JvmStatic fun prepareAdPage(a: MakePictureActivity) { a.seeVideo.visibility = View.GONE }
        @JvmStatic fun onAdFinished(a: MakePictureActivity) {
            a.templateUnlocked = true
            a.seeVideo.visibility = View.GONE
        }
    }
}

/** The locked template's "watch a video" button: shows the rewarded ad; without one it stays locked. */
class ShowAdWithClickListener(private val activity: MakePictureActivity, private val obj: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        val mgr = MediationHelper.getMediationMgr()
        mgr.addListener(activity, MakePictureActivity.adListener(activity))
        // The listener is added before showing, so the ad's events reach MakePictureAdListener.
        // When showAdPage returns false a toast is shown and the template stays locked.
        if (!mgr.showAdPage(activity, "page_ad_picture_photo", "make_pic")) lib.common.utils.ToastUtils.showToast("暂无视频，请稍后再试")
    }
}

/** The template waiting behind the video: applied only once the reward came. */
class ShowAdWithClickAction(private val activity: MakePictureActivity, private val block: () -> Unit) : () -> Unit {
    override fun invoke() {
        // Without the reward flag the block is dropped and the template is not applied. After it
        // runs, onAdFinished unlocks the template and hides the cover.
        if (!MakePictureActivity.isRewarded(activity)) return
        block()
        MakePictureActivity.onAdFinished(activity)
    }
}

/** Shows the locked template's cover and asks for the rewarded ad. */
suspend fun showAdWithClickCoroutine(activity: MakePictureActivity) {
    // The cover is shown first; the ad request that follows does not wait for the ad.
    MakePictureActivity.seeVideoView(activity).visibility = View.VISIBLE
    MediationHelper.getMediationMgr().requestAdAsync("page_ad_picture_photo", "make_pic")
}
