/*
 * Hosts a group-photo editor: it decodes the passed portrait's original image as the background of
 * layer_view, queues the clipped portrait as the first layer, and keeps bottom_view's layer list
 * in step with the canvas. Bottom-bar actions open a transform panel in fl_transform through
 * mpTransformMgr, and the panel reports back through the TransformView.ActionListener callbacks.
 * showAlbumType is set before a panel opens and later decides whether a picked portrait replaces
 * the selected layer or becomes a new one. Results from the clip, modify-clip and text screens
 * arrive through launchers registered in onCreate and are forwarded to swappable function fields.
 * Saving and the back dialog hand off to helper actions, and onSaveFinished opens the result
 * screen.
 */
package com.bramerel.app.main.groupphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.make.GiveupDialog
import com.bramerel.app.main.make.MakePictureActivity
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.bramerel.app.view.CustomTouchLayout
import com.bramerel.app.view.GroupPhotoBottomView
import kotlinx.android.synthetic.main.activity_group_photo.*
import app.core.ObjectFactory as MyFactory
import shared.photo.app.core.config.SaveConfig
import shared.photo.app.core.transform.IMPTransformMgr
import com.bramerel.app.core.transform.TransformView
import shared.photo.app.core.transform.item.MPTransformItem
import shared.photo.app.core.watermark.WatermarkHelper
import core.studio.app.module.clip.ClipPhotoContract
import core.shared.app.module.clip.PhotoClipContract as ModifyClipContract
import app.transform.switchmaps.PhotoClipRequest
import shared.photo.app.main.make.TextContract
import app.transform.switchmaps.TextEntity
import shared.photo.app.main.make.data.LayerItem
import lib.common.base.utils.MediationHelper as AdMgr
import core.shared.app.utils.BitmapUtils
import lib.common.utils.ToastUtils as ToastUtils2

class GroupPhotoActivity : BaseActivity(R.layout.activity_group_photo), TransformView.ActionListener {

    companion object {
        const val CLIP_PHOTO = "clip_photo"
        const val PATH_ORIGIN_PHOTO = "path_origin_photo"

        @JvmStatic
        fun start(context: Context, clipPhoto: PortraitInfo) {
            val intent = Intent(context, GroupPhotoActivity::class.java)
            // Android rejects starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(CLIP_PHOTO, clipPhoto)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the extra is read only when first needed. It is null when the extra is missing, and
     * then addObj and addFirstPerson take nothing from it.
     */
    private val clipPhoto: PortraitInfo? by lazy {
        intent.getSerializableExtra(CLIP_PHOTO) as PortraitInfo?
    }
    /**
     * Held while an add-person panel is open. On give-up, lastStep puts it back into layer_view;
     * onApply drops it.
     */
    internal var newCreateLayerItem: LayerItem? = null
    val mpTransformMgr: IMPTransformMgr =
        MyFactory.getInstance().createInstance(IMPTransformMgr::class.java)

    /**
     * When true, updateBottomToolBar puts firstMPLayerItem at the head of the bar. onItemRestore
     * sets it, and picking a new background in onImageSelected clears it.
     */
    private var isBgDeleted = false

    /**
     * Makes the default watermark get set only on the first changeLayerSize run.
     */
    private var hasSetDefaultWatermark = false

    private var originBitmap: Bitmap? = null
    /**
     * Bar-only items built in addObj. addObj does not add them to layer_view; updateBottomToolBar
     * places them around the real layers.
     */
    private var firstMPLayerItem: LayerItem? = null
    private var lastMPLayerItem: LayerItem? = null
    /**
     * Holds 0, 1 or 2, set by the bottom-bar handler that opened the panel. resetOrAddLayer and
     * lastStep treat 1 as replace-selected and 2 as add-new; 0 matches neither.
     */
    private var showAlbumType = 0
    internal var layerIndex = 0
    /**
     * Current background image path, taken from the portrait's original in addObj or from a picked
     * image in onImageSelected, and handed to MakePictureActivity.
     */
    private var backPath: String? = null
    lateinit var modifyClipLauncher: ActivityResultLauncher<PhotoClipRequest>
    internal lateinit var textLauncher: ActivityResultLauncher<TextEntity?>
    private lateinit var clipPhotoLauncher: ActivityResultLauncher<String>

    private fun initView() {
        // Acts only when both the portrait and backPath are known; otherwise the click does
        // nothing and the activity stays open.
        textDefine.setOnClickListener {
            clipPhoto?.let {
                backPath?.let { it1 ->
                    MakePictureActivity.start(this, it, it1)
                    finish()
                }
            }
        }
        imageCancel.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Called from a layer_layout post in onCreate, so the container has been laid out before sizes
     * are computed from it.
     */
    private fun addObj() {
        clipPhoto?.let {
            backPath = it.pathOrigin
            originBitmap = BitmapUtils.decodeFile(it.pathOrigin)
            setBgLayerViewSize(originBitmap)
            changeLayerSize(originBitmap)
        }
        addFirstPerson()

        // Built after the first person is queued; they appear only in the bar, and only once
        // updateBottomToolBar runs.
        val cutoutItemBg = LayerItem(this, ObjEnum.OBJ_BACKGROUND, "背景")
        firstMPLayerItem = cutoutItemBg

        val cutoutItemAll = LayerItem(this, ObjEnum.OBJ_ALL, "添加")
        lastMPLayerItem = cutoutItemAll
    }

    private fun addFirstPerson() {
        clipPhoto?.let {
            val bitmap = BitmapUtils.decodeFile(it.pathClip)
            // Queued on the UI thread after the background post from setBgLayerViewSize and the
            // resize post from changeLayerSize, so it runs after both.
            layer_view.post(ApplyPortraitRunnable(bitmap, it, this))
        }
    }

    /**
     * Fits layer_view inside layer_layout while keeping the bitmap's aspect ratio: the smaller of
     * the two scale rates wins. Example: a 1000x2000 bitmap in a 900x1200 layout gives rateX 0.9
     * and rateY 0.6, so 0.6 is used and the view becomes 600x1200.
     */
    private fun changeLayerSize(inputBitmap: Bitmap?) {
        layer_layout.post(object : Runnable {
            override fun run() {
                // A null bitmap skips the sizing but still lets the watermark be set below.
                if (inputBitmap != null) {
                    val rateX = 1f * layer_layout.width / inputBitmap.width
                    val rateY = 1f * layer_layout.height / inputBitmap.height
                    val minRate = Math.min(rateX, rateY)
                    val layoutParams = layer_view.layoutParams
                    layoutParams.width = (inputBitmap.width * minRate).toInt()
                    layoutParams.height = (inputBitmap.height * minRate).toInt()
                    layer_view.layoutParams = layoutParams
                }
                if (!hasSetDefaultWatermark) {
                    layer_view.setWaterMark(WatermarkHelper.getWatermark(this@GroupPhotoActivity))
                    hasSetDefaultWatermark = true
                }
            }
        })
    }

    private fun clearTransformView() {
        fl_transform.removeAllViews()
    }

    /**
     * Builds a person layer bound to layer_view but does not add it; the caller must call
     * addLayer. zIndex equals the current layer count, so with 3 layers the new item gets 3, the
     * next index after the existing ones.
     */
    internal fun createLayerItemOf(bmp: Bitmap, path: String): LayerItem {
        val item = LayerItem(this, ObjEnum.OBJ_PERSON, path)
        item.bindBitmap(bmp, layer_view)
        item.zIndex = layer_view.getLayerItems().size
        return item
    }

    private fun initListener() {
        layer_view.setOnItemChangeListener(GroupPhotoLayerListener(this))

        bottom_view.setMListener(object : GroupPhotoBottomView.Listener {
            override fun onItemAdd(item: LayerItem?) {
                item?.let {
                    layer_view.addLayer(it)
                    updateBottomToolBar()
                }
            }

            // Sets isBgDeleted before refreshing, so the rebuilt bar starts with firstMPLayerItem.
            override fun onItemRestore(item: LayerItem?) {
                item?.let {
                    isBgDeleted = true
                    layer_view.addLayer(it)
                    updateBottomToolBar()
                }
            }

            override fun onAddPerson(item: LayerItem?) {
                // Set before the panel opens, so a portrait chosen there is added by
                // resetOrAddLayer as a new layer.
                showAlbumType = 2
                // 16: person transform
                showTransformView(mpTransformMgr.createTransformItem(16))
            }

            override fun onItemRemove(item: LayerItem?) {
                item?.let {
                    layer_view.removeLayer(it)
                }
            }

            override fun onReplacePerson(item: LayerItem?) {
                // Makes a chosen portrait replace the bitmap of the layer selected in the bar.
                showAlbumType = 1
                showTransformView(mpTransformMgr.createTransformItem(16))
            }

            override fun onReplaceBackground(item: LayerItem?) {
                // 0 matches neither branch of resetOrAddLayer or lastStep; background picks arrive
                // through onImageSelected type 1 instead.
                showAlbumType = 0
                // 1: background transform
                showTransformView(mpTransformMgr.createTransformItem(1))
            }

            override fun onCancel() {
                onBackPressed()
            }

            override fun onConfirm() {
                // 保存
                saveFile()
            }

        })
    }

    /**
     * Same aspect-fit as changeLayerSize, but synchronous and based on measured sizes, so it only
     * gives a usable result after layer_layout has been measured. A null bitmap leaves the size
     * unchanged.
     */
    private fun resizeLayerView(bmp: Bitmap?) {
        if (bmp != null) {
            val rateX = 1f * layer_layout.measuredWidth / bmp.width
            val rateY = 1f * layer_layout.measuredHeight / bmp.height
            val minRate = Math.min(rateX, rateY)
            val layoutParams = layer_view.layoutParams
            layoutParams.width = (bmp.width * minRate).toInt()
            layoutParams.height = (bmp.height * minRate).toInt()
            layer_view.layoutParams = layoutParams
        }
    }

    /**
     * Applies a clip result. With showAlbumType 1 it swaps the bitmap of the layer selected in the
     * bar; with 2 it posts the adding of a new layer. Any other value, or a null portrait, changes
     * nothing.
     */
    private fun resetOrAddLayer(clipPhoto: PortraitInfo) {
        val inputBitmap = clipPhoto.portrait
        if (inputBitmap != null) {
            when (showAlbumType) {
                1 -> {
                    val selectItem = bottom_view.getSelectLayer()
                    if (selectItem != null) {
                        // Looks the selection up in layer_view, so only a layer still on the
                        // canvas is redrawn.
                        for (item in layer_view.getLayerItems()) {
                            if (selectItem == item) {
                                item.setBitmap(inputBitmap)
                                item.redraw(inputBitmap, layer_view)
                            }
                        }
                        layer_view.invalidate()
                        updateBottomToolBar()
                    }
                }
                2 -> layer_view.post(AddPersonLayerRunnable(inputBitmap, this))
            }
        }
    }

    /**
     * Puts loadingSaveView over the root, reads the VIP state from SaveConfig, and lets the view
     * run the save with a listener wrapping SaveAction.
     */
    internal fun saveFile() {
        flGroupRoot.addView(loadingSaveView)
        val config = MyFactory.getInstance().createInstance(SaveConfig::class.java)
        val isVip = config.isVip()
        val action = SaveAction(this,isVip)
        loadingSaveView.save(isVip, LoadingStateListener(action))
    }

    private fun setBgLayerViewSize(bitmap: Bitmap?) {
        resizeLayerView(bitmap)
        // Setting the background is deferred to the UI queue, after the resize above; a null
        // bitmap is passed on as it is.
        layer_view.post(object : Runnable {
            override fun run() {
                layer_view.setBackgroundBitmap(bitmap)
            }
        })
    }

    /**
     * Only an available item opens a panel, and it replaces any panel already in fl_transform. The
     * activity receives the panel's callbacks only when the view is a TransformView.
     */
    private fun showTransformView(item: MPTransformItem?) {
        if (item != null && item.isAvailable()) {
            val transformView = item.createView(this)
            if (transformView != null) {
                fl_transform.removeAllViews()
                fl_transform.addView(transformView)
            }
            (transformView as? TransformView)?.setActionListener(this)
            if (transformView is CustomTouchLayout) {
                transformView.setOnScrollListener(object :
                    CustomTouchLayout.OnScrollListener {
                    override fun onScroll(scrollY: Int) {
                        // Turns the scroll since touch start into a fraction of scrollRange and
                        // moves layer_view up by that fraction of dp2px(50). Example: touchStartY
                        // 100, scrollY 300 and scrollRange 400 give a rate of 0.5, so topMargin
                        // becomes minus half of dp2px(50).
                        val rate = 1f * (scrollY - transformView.touchStartY) / transformView.scrollRange
                        val layoutParams = layer_view.layoutParams
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            layoutParams.topMargin = (-rate * ToastUtils2.dp2px(50)).toInt()
                        }
                        layer_view.layoutParams = layoutParams
                    }

                })
            }
        }
    }

    /**
     * Rebuilds the bar list in this order: the first item, only when isBgDeleted is true; then
     * every unlocked layer in layer_view order; then the last item. Locked layers never appear.
     * Example: 2 unlocked layers, 1 locked layer and isBgDeleted false give 3 entries.
     */
    internal fun updateBottomToolBar() {
        val result: MutableList<LayerItem> = ArrayList<LayerItem>()
        if (this.isBgDeleted) {
            firstMPLayerItem?.let {
                result.add(it)
            }
        }
        for (item in layer_view.getLayerItems()) {
            if (!item.isLocked()) {
                result.add(item)
            }
        }
        lastMPLayerItem?.let {
            result.add(it)
        }
        // runOnUiThread lets callers on other threads refresh the bar; on the UI thread it runs at
        // once.
        runOnUiThread(object : Runnable {
            override fun run() {
                bottom_view.setLayers(result)
            }
        })
    }

    /**
     * Launcher callbacks call through these fields, so a handler can be swapped before launching,
     * as onImageSelected does for the clip result.
     */
    internal var callbackModifyClipResult: (result: PortraitInfo?) -> Unit = ModifyClipResultLambda
    internal var callbackTextResult: (result: TextEntity?) -> Unit = TextResultLambda
    private var callClipPhotoResult: (result: PortraitInfo?) -> Unit = ClipPhotoResultLambda
    private val loadingSaveView: LoadingSaveView by lazy {
        LoadingSaveView(this)
    }
    /**
     * This field and the four below hold save state filled in by the save helpers. onSaveFinished
     * reads the three paths, and onDestroy unregisters this listener.
     */
    internal var saveAdListener: SimpleMediationMgrListener? = null
    internal var pathWithWater: String? = null
    internal var noWatermarkPath: String? = null
    internal var waterMarkPath: String? = null
    internal var isSaveAdShown = false

    /**
     * Called from onCreate because registerForActivityResult must run before the activity is
     * started; calling it later throws.
     */
    private fun registerActivityResults() {
        modifyClipLauncher =
            registerForActivityResult(ModifyClipContract(), object : ActivityResultCallback<PortraitInfo?> {
                override fun onActivityResult(result: PortraitInfo?) {
                    callbackModifyClipResult(result)
                }

            })
        textLauncher = registerForActivityResult(TextContract(), object : ActivityResultCallback<TextEntity?> {
            override fun onActivityResult(result: TextEntity?) {
                callbackTextResult(result)
            }

        })

        clipPhotoLauncher = registerForActivityResult(ClipPhotoContract(), object : ActivityResultCallback<PortraitInfo?> {
            override fun onActivityResult(result: PortraitInfo?) {
                callClipPhotoResult(result)
            }
        })
    }

    /**
     * Type 1 swaps the background: it decodes the file, clears isBgDeleted, and in a post refits
     * layer_view and sets the background layer's bitmap. Type 16 opens the clip screen for the
     * path.
     */
    override fun onImageSelected(type: Int, path: String?, bitmap: Bitmap?) {
        when (type) {
            1 -> {
                backPath = path
                val bmp = BitmapUtils.decodeFile(path)
                isBgDeleted = false
                layer_view.post(object : Runnable {
                    override fun run() {
                        resizeLayerView(bmp)
                        val item = layer_view.getBackgroundLayerItem()
                        if (item != null) {
                            item.setBitmap(bmp)
                        }
                        layer_view.invalidate()
                    }
                })
            }
            16 -> {
                // Rebinding the field before launch sends the returned portrait to
                // resetOrAddLayer, which then reads showAlbumType to replace or add.
                callClipPhotoResult = {
                    it?.let {
                        resetOrAddLayer(it)
                    }
                }
                clipPhotoLauncher.launch(path)
            }
        }
    }

    /**
     * Undoes the panel's edits. For the background it resets the transform and refits the view to
     * the layer's bitmap; for a person it defers to lastStep. The panel is removed in every case.
     */
    override fun onGiveUp(transformView: View, type: Int) {
        when (type) {
            1 -> {
                val item = layer_view.getBackgroundLayerItem()
                if (item != null) {
                    item.resetTransform()
                    resizeLayerView(item.getLayerBitmap())
                    layer_view.invalidate()
                }
            }
            16 -> lastStep()
        }
        clearTransformView()
    }

    /**
     * Both types call rollback on the affected item and refresh the bar. newCreateLayerItem is
     * dropped, so a later give-up will not re-add it, and then the panel is closed.
     */
    override fun onApply(type: Int) {
        when (type) {
            1 -> {
                val item = layer_view.getBackgroundLayerItem()
                item?.rollback()
                updateBottomToolBar()
            }
            16 -> {
                val layerItem = bottom_view.getSelectLayer()
                layerItem?.rollback()
                updateBottomToolBar()
            }
        }
        newCreateLayerItem = null
        clearTransformView()

    }


    /**
     * Undo path for person panels, keyed on showAlbumType. With 1 it resets the selected layer's
     * transform and redraws it from its own bitmap. With 2 it puts back newCreateLayerItem, if one
     * is held, and clears it.
     */
    private fun lastStep() {
        when (showAlbumType) {
            1 -> {
                val selectItem = bottom_view.getSelectLayer()
                if (selectItem != null) {
                    for (item in layer_view.getLayerItems()) {
                        if (selectItem == item) {
                            item.resetTransform()
                            val inputBitmap = item.getLayerBitmap()
                            item.redraw(inputBitmap, layer_view)
                        }
                    }
                    layer_view.invalidate()
                    updateBottomToolBar()
                }
            }
            2 -> {
                if (newCreateLayerItem != null) {
                    layer_view.addLayer(newCreateLayerItem!!)
                    updateBottomToolBar()
                    newCreateLayerItem = null
                }
            }
        }
    }

    /**
     * Never leaves directly: the dialog's continue, give-up and save actions decide what happens,
     * and they reach the default behaviour through superOnBackPressed.
     */
    override fun onBackPressed() {
        val giveupDialog = GiveupDialog(this)
        giveupDialog.setOnContinueListener(OnBackPressedCancelAction(giveupDialog))
        giveupDialog.setOnGiveUpListener(OnBackPressedConfirmAction(giveupDialog, this))
        giveupDialog.setOnSaveListener(OnBackPressedSaveAction(giveupDialog, this))
        giveupDialog.show()
    }

    /**
     * Opens the result screen only when a watermarked path exists; finish runs either way.
     */
    fun onSaveFinished() {
        pathWithWater?.let {
            PuzzleResultActivity.start(
                this, it,
                noWatermarkPath = noWatermarkPath,
                markPath = waterMarkPath
            )
        }
        finish()
    }

    /**
     * The order matters. mpTransformMgr is attached before any panel can be created, addObj waits
     * for layer_layout via post, and the result launchers are registered while still inside
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mpTransformMgr.attach(this)
        initView()
        layer_layout.post(object : Runnable {
            override fun run() {
                addObj()
            }

        })
        initListener()
        registerActivityResults()
    }

    override fun onDestroy() {
        // layer_view is released and the save ad listener removed before the superclass teardown;
        // a null listener is passed as it is.
        layer_view.release()
        AdMgr.get().removeListener(saveAdListener)
        super.onDestroy()
    }

    /** Refreshes the layer bar after [delayMs], once the canvas has the new layer. */
    internal fun delayRefresh(delayMs: Int) {
        layer_view.postDelayed({ updateBottomToolBar() }, delayMs.toLong())
    }

    /**
     * Lets the helper actions reach the framework back behaviour without going through the dialog
     * in onBackPressed.
     */
    internal fun superOnBackPressed() = super.onBackPressed()
}
