/*
 * Runs one photo edit session. onCreate decodes the photo at KEY_PATH into ImageEditor, and each
 * tool opens a panel in fl_panel whose picks build previewBitmap on top of the current picture;
 * onApply commits that preview as an undoable step, while closePanel drops it. Decoding and
 * segmentation for the album and background picks run on the IO dispatcher in lifecycleScope, and
 * their results show only if the same panel is still open. Save hands the editor's picture to
 * SaveFunLambda behind LoadingSaveView, and goToResult returns savePath to the caller through
 * setResult.
 */
package com.bramerel.app.main.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.TransformView
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.image.background.CameraPhotoView
import com.bramerel.app.main.image.background.EditGroupGridView
import com.bramerel.app.main.image.bokeh.BokehControlView
import com.bramerel.app.main.image.sticker.BottomStickerListView
import com.bramerel.app.main.make.GiveupDialog
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.bramerel.app.util.setVisible
import com.bramerel.app.view.imagezoom.ImageViewTouch
import app.core.ObjectFactory
import app.transform.switchmaps.TextEntity
import shared.photo.app.main.make.TextContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.common.base.manager.make.MakeService
import lib.common.base.manager.setting.WatermarkConfig
import lib.common.base.utils.BitmapUtils
import lib.common.base.utils.MediationHelper

/**
 * The photo editor that PhotoConst opens for EDIT, STICKER, BG and BOKEH: the photo with its
 * undo/redo history, the tool panels (background 1, bokeh 12, sticker 15, album photo 16, mosaic,
 * text), save (watermarked and clean copy, save ad, result screen) and back (give-up dialog).
 */
class EditImageActivity : BaseActivity(R.layout.activity_edit_image), TransformView.ActionListener,
    EditGroupGridView.Presenter {
    companion object {
        const val KEY_PATH = "key_path"
        const val KEY_SAVE_DIR = "key_save_dir"
        /** The tool opened at once: 0 none, 12 the auto bokeh. */
        const val KEY_AUTO_TYPE = "key_auto_type"
        const val REQUEST_CODE = 101

        @JvmStatic
        @JvmOverloads
        fun startForResult(context: FragmentActivity, path: String, saveDir: String?, autoType: Int = 0) {
            val intent = Intent(context, EditImageActivity::class.java)
                .putExtra(KEY_PATH, path)
                .putExtra(KEY_SAVE_DIR, saveDir)
                .putExtra(KEY_AUTO_TYPE, autoType)
            // JvmOverloads gives Java a three-argument form with autoType 0, and the outcome
            // returns to the calling activity's onActivityResult under REQUEST_CODE.
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /** Leaves without saving. */
        @JvmStatic
        fun exitEditor(activity: EditImageActivity) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        /** After saving: the save ad when [showAd] and one is loaded, then the result screen. */
        @JvmStatic
        fun showAfterSaveAd(activity: EditImageActivity, showAd: Boolean) {
            val mgr = MediationHelper.getMediationMgr()
            // When showAdPage returns true, goToResult waits for the ad's close; when it returns
            // false or showAd is false, goToResult runs at once.
            if (showAd && mgr.showAdPage(activity, "page_ad_save", "save_result")) {
                activity.setAdShowing(true)
                activity.saveAdListener = object : SimpleMediationMgrListener() {
                    override fun onAdClosed(iMediationConfig: IMediationConfig, tag: Any?) {
                        // The key check keeps the close of an ad under any other key from leaving
                        // the editor.
                        if (iMediationConfig.adKey == "page_ad_save") activity.goToResult()
                    }
                }
                // The listener is kept in saveAdListener so onDestroy can remove it.
                mgr.addListener(activity, activity.saveAdListener)
            } else {
                activity.goToResult()
            }
        }
    }

    /**
     * Built on first use, which must come after the layout is in place, since it looks up
     * view_image.
     */
    val imageEditor: ImageEditor by lazy { ImageEditor(findViewById(R.id.view_image)) }
    /**
     * One bokeh panel is built and reused each time type 12 opens, always with the same callback.
     */
    val bokehView: BokehControlView by lazy { BokehControlView(this).apply { setCallback(EditImageConsoleBokehCallback(this@EditImageActivity)) } }
    var bokenPath: String? = null
    /** The panel the bokeh source was made for; cleared when another tool changes the picture. */
    var currentBokenType: Int? = null
    /**
     * Both callbacks start as defaults. requestPortrait and startTextSticker swap them, and the
     * launchers always call whichever is current.
     */
    var callbackBokeh: (PortraitInfo?) -> Unit = BokehPortraitCallback
    var textCallback: (TextEntity?) -> Unit = TextResultCallback
    /**
     * Registered as a field because the result API requires registration before the activity is
     * started.
     */
    private val textLauncher = registerForActivityResult(TextContract()) { textCallback(it) }
    /** The open panel's type, or 0. */
    var currentPanel = 0
        private set
    private var panelView: View? = null
    /** The open panel's picture, applied by its apply button. */
    var previewBitmap: Bitmap? = null
        private set
    private var autoBokeh = 0
    private var cachePath: String? = null
    private var savePath: String? = null
    private var saveAdListener: SimpleMediationMgrListener? = null
    private val loadingSaveView by lazy { LoadingSaveView(this) }

    /** Portrait segmentation runs here, in the app, instead of in another screen. */
    private val segmentRegistry = object : ActivityResultRegistry() {
        // Launching runs segmentation on the IO dispatcher instead of starting an activity, and
        // dispatchResult then hands the PortraitInfo straight to the launcher's callback.
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            lifecycleScope.launch {
                val info = withContext(Dispatchers.IO) { PortraitSegmenter.segment(this@EditImageActivity, input as String?) }
                dispatchResult(requestCode, info)
            }
        }
    }
    private val portraitLauncher: ActivityResultLauncher<String?> = registerForActivityResult(object : ActivityResultContract<String?, PortraitInfo?>() {
        // With that registry the intent and parseResult go unused, since the result object is
        // dispatched as is.
        override fun createIntent(context: Context, input: String?) = Intent()
        override fun parseResult(resultCode: Int, intent: Intent?): PortraitInfo? = null
    }, segmentRegistry) { callbackBokeh(it) }

    fun getPortraitPath(): String? = intent.getStringExtra(KEY_PATH)
    fun getPortraitLauncher() = portraitLauncher
    fun getCutoutView() = bokehView
    fun requestPortrait(callback: (PortraitInfo?) -> Unit) {
        callbackBokeh = callback
    }
    fun setAutoBokeh(type: Int) {
        autoBokeh = type
    }
    fun setCachePath(path: String?) {
        cachePath = path
    }
    fun setSavePath(path: String?) {
        savePath = path
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RequestAdAction(MediationHelper.getMediationMgr())
        // Added without history, so it becomes the base step and undo stays off until a tool
        // applies something. A failed decode leaves the editor empty, and switchPanel then opens
        // nothing.
        BitmapUtils.decodeScaledFile(getPortraitPath(), 1080, 1920)?.let { imageEditor.applyBitmap(it, false) }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // Undo and redo count as picture changes, so the bokeh source type is cleared.
        findViewById<View>(R.id.iv_undo).setOnClickListener { imageEditor.undo(); currentBokenType = null; updateEditState() }
        findViewById<View>(R.id.iv_redo).setOnClickListener { imageEditor.redo(); currentBokenType = null; updateEditState() }
        findViewById<View>(R.id.tv_save).setOnClickListener { save() }
        findViewById<View>(R.id.tv_tool_bg).setOnClickListener { switchPanel(1) }
        findViewById<View>(R.id.tv_tool_bokeh).setOnClickListener { switchPanel(12) }
        findViewById<View>(R.id.tv_tool_sticker).setOnClickListener { switchPanel(15) }
        findViewById<View>(R.id.tv_tool_album).setOnClickListener { switchPanel(16) }
        findViewById<View>(R.id.tv_tool_mosaic).setOnClickListener { switchPanel(MosaicPanel.TYPE) }
        findViewById<View>(R.id.tv_tool_text).setOnClickListener { StartTextStickerAction(this)() }
        updateEditState()
        // Only an auto type of 12 starts checkAutoBokeh; any other value opens the editor with the
        // tool bar.
        if (intent.getIntExtra(KEY_AUTO_TYPE, 0) == 12) lifecycleScope.launch { checkAutoBokeh(this@EditImageActivity) }
    }

    override fun onDestroy() {
        ReleaseAdAction(MediationHelper.getMediationMgr())
        MediationHelper.getMediationMgr().removeListener(saveAdListener)
        super.onDestroy()
    }

    /** Opens the tool panel of [type] in place of the tool bar. */
    fun switchPanel(type: Int) {
        // Tapping the open tool does nothing; any other tool first closes the open panel, which
        // drops its preview.
        if (currentPanel == type) return
        closePanel()
        val current = imageEditor.currentBitmap ?: return
        // An unknown type returns before currentPanel changes, so the tool bar that closePanel
        // showed stays.
        val panel: View = when (type) {
            1 -> EditGroupGridView(this).also { it.presenter = this; it.setActionListener(this) }
            // changeBokenView(12) runs in lifecycleScope, so it ends with the activity.
            12 -> bokehView.also { lifecycleScope.launch { changeBokenView(12) } }
            15 -> BottomStickerListView(this).also { it.setActionListener(this) }
            16 -> CameraPhotoView(this).also { it.setActionListener(this) }
            MosaicPanel.TYPE -> MosaicPanel(this, findViewById(R.id.view_image), current).also { it.setActionListener(this) }
            else -> return
        }
        currentPanel = type
        panelView = panel
        findViewById<View>(R.id.ll_tools).setVisible(false)
        findViewById<FrameLayout>(R.id.fl_panel).addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Closes the open panel, dropping its preview. */
    fun closePanel() {
        // Every exit from a panel passes here, which also resets the image view to the editor's
        // picture and hides the bokeh and loading views.
        panelView?.let { findViewById<FrameLayout>(R.id.fl_panel).removeView(it) }
        panelView = null
        currentPanel = 0
        previewBitmap = null
        findViewById<View>(R.id.ll_tools).setVisible(true)
        findViewById<View>(R.id.view_bokeh).setVisible(false)
        findViewById<ImageViewTouch>(R.id.view_image).setImageBitmap(imageEditor.currentBitmap)
        findViewById<View>(R.id.pb_loading).setVisible(false)
    }

    fun showBokehLoading() = findViewById<View>(R.id.pb_loading).setVisible(true)

    fun hideBokehPanel() {
        if (currentPanel == 12) closePanel()
        findViewById<View>(R.id.pb_loading).setVisible(false)
    }

    fun applyOriginBitmap(bmp: Bitmap?) {
        findViewById<ImageViewTouch>(R.id.view_image).setImageBitmap(bmp ?: imageEditor.currentBitmap)
    }

    fun updateEditState() {
        findViewById<View>(R.id.pb_loading).setVisible(false)
        findViewById<View>(R.id.iv_undo).isEnabled = imageEditor.canUndo
        findViewById<View>(R.id.iv_redo).isEnabled = imageEditor.canRedo
    }

    fun startTextSticker() {
        // The text's picture goes onto the photo like a sticker pick and is applied, so undo and save carry it.
        textCallback = { entity ->
            core.shared.app.utils.BitmapUtils.toBitmap(entity?.imageSource)?.let { onBitmapAdded(0, entity?.path, it); onApply(0) }
        }
        textLauncher.launch(null)
    }

    private fun showPreview(bitmap: Bitmap) {
        previewBitmap = bitmap
        findViewById<ImageViewTouch>(R.id.view_image).setImageBitmap(bitmap)
    }

    /** [over] drawn over [base] at [dst] (the whole of [base] when null), as a new picture. */
    private fun compose(base: Bitmap, over: Bitmap, dst: Rect?): Bitmap {
        // The copy must be mutable for Canvas to draw into it, and it leaves base and its history
        // step untouched.
        val out = base.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(out).drawBitmap(over, null, dst ?: Rect(0, 0, out.width, out.height), null)
        return out
    }

    // The panels' host (TransformView.ActionListener, the EditPanel of the sticker panel).
    override fun onGiveUp(view: View, type: Int) = closePanel()

    /**
     * Without a preview this only closes the panel. With one, the preview becomes a new history
     * step, and any redo steps after the cursor are dropped.
     */
    override fun onApply(type: Int) {
        previewBitmap?.let {
            imageEditor.applyBitmap(it, true)
            currentBokenType = null
        }
        closePanel()
        updateEditState()
    }

    /** A photo of the album panel: its person pasted in the middle of the picture. */
    override fun onImageSelected(type: Int, path: String?, bitmap: Bitmap?) {
        val current = imageEditor.currentBitmap ?: return
        lifecycleScope.launch {
            showLoading()
            val result = withContext(Dispatchers.IO) {
                // The picture's size is passed as the decode size. A failed decode gives null and
                // nothing is shown, and a photo with no foreground found is pasted whole.
                val photo = BitmapUtils.decodeScaledFile(path, current.width, current.height) ?: return@withContext null
                val person = PortraitSegmenter.foreground(photo) ?: photo
                // The person takes half the picture's width, aspect kept: on a 1080 by 1440
                // picture, a 600 by 900 person is drawn 540 by 810 at left 270, top 315.
                val w = current.width / 2
                val h = w * person.height / person.width
                val left = (current.width - w) / 2
                val top = (current.height - h) / 2
                compose(current, person, Rect(left, top, left + w, top + h))
            }
            hideLoading()
            // A result that arrives after the user moved to another panel is dropped rather than
            // shown on that panel's preview.
            result?.let { if (currentPanel == type) showPreview(it) }
        }
    }

    override fun onShowAd(type: Int) {
        MediationHelper.getMediationMgr().showAdPage(this, "page_ad_sticker", "edit_sticker")
    }

    /** A sticker (or a mosaic stroke): shown on the panel's preview. */
    override fun onBitmapAdded(type: Int, path: String?, bitmap: Bitmap) {
        // A mosaic bitmap becomes the preview as given, with no composing and no redraw of the
        // image view here.
        if (type == MosaicPanel.TYPE) {
            previewBitmap = bitmap
            return
        }
        // Stickers stack: each goes onto the preview so far, or onto the current picture for the
        // first one.
        val base = previewBitmap ?: imageEditor.currentBitmap ?: return
        val w = base.width / 3
        // A sticker takes a third of the width, aspect kept, with coerceAtLeast(1) guarding the
        // divisor: on a 900 by 1200 base, a 200 by 100 sticker is drawn 300 by 150 at left 300,
        // top 525.
        val h = w * bitmap.height / bitmap.width.coerceAtLeast(1)
        val left = (base.width - w) / 2
        val top = (base.height - h) / 2
        showPreview(compose(base, bitmap, Rect(left, top, left + w, top + h)))
    }

    // The background panel's presenter.
    override fun showAd(type: Int) {
        MediationHelper.getMediationMgr().showAdPage(this, "page_ad_picture_photo", "edit_background")
    }

    /** A background: the person of the picture put on it. */
    override fun selectImage(type: Int, path: String?, bitmap: Bitmap?, data: Any?) {
        val current = imageEditor.currentBitmap ?: return
        lifecycleScope.launch {
            showLoading()
            val result = withContext(Dispatchers.IO) {
                val bg = BitmapUtils.decodeScaledFile(path, current.width, current.height) ?: return@withContext null
                // The background is stretched to exactly the picture's size so the person lines up
                // with its original place; with no foreground found, the bare background is the
                // result.
                val base = Bitmap.createScaledBitmap(bg, current.width, current.height, true)
                PortraitSegmenter.foreground(current)?.let { compose(base, it, null) } ?: base
            }
            hideLoading()
            result?.let { if (currentPanel == type) showPreview(it) }
        }
    }

    override fun selectAlbumImage(type: Int, path: String?, bitmap: Bitmap?) = selectImage(type, path, bitmap, null)

    override fun showLoading() = findViewById<View>(R.id.pb_loading).setVisible(true)

    override fun hideLoading() = findViewById<View>(R.id.pb_loading).setVisible(false)

    private fun save() {
        val bitmap = imageEditor.currentBitmap ?: return
        val saveFun = SaveFunLambda(this, bitmap,
            WatermarkConfig.getDefaultLocalPath(this))
        // The loading view is reused, so it leaves any earlier parent first; adding a view that
        // still has a parent throws.
        loadingSaveView.parent?.let { (it as ViewGroup).removeView(loadingSaveView) }
        findViewById<FrameLayout>(R.id.rl_root).addView(loadingSaveView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val canShowAd = ObjectFactory.getInstance().createInstance(MakeService::class.java).canShowSaveAd()
        loadingSaveView.start(canShowAd, object : LoadingSaveView.OnSaveListener {
            override fun onSaveWithoutAd(loadingView: LoadingSaveView) {
                loadingView.finishLoading()
                saveFun(false)
            }

            override fun onSaveWithAd(loadingView: LoadingSaveView) {
                findViewById<FrameLayout>(R.id.rl_root).removeView(loadingView)
                saveFun(true)
            }
        })
    }

    override fun goToResult() {
        // Without cachePath no result screen opens, yet the result is still set and the editor
        // finishes; savePath may be null in the returned data.
        cachePath?.let { PuzzleResultActivity.start(this, it, savePath, it) }
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_PATH, savePath))
        finish()
    }

    override fun onBackPressed() {
        // On the bokeh panel, back goes through the panel's give-up button, so it follows the same
        // path as a tap on it.
        if (currentPanel == 12) {
            bokehView.findViewById<View>(R.id.fl_give_up).performClick()
            return
        }
        if (currentPanel != 0) {
            closePanel()
            return
        }
        // With no applied step to undo, back leaves at once; otherwise the dialog lets the user
        // continue, give up or save.
        if (!imageEditor.canUndo) {
            exitEditor(this)
            return
        }
        val dialog = GiveupDialog(this)
        dialog.setOnContinueListener(DismissOnlyAction(dialog))
        dialog.setOnGiveUpListener(DismissGiveupAction(dialog, this))
        dialog.setOnSaveListener(ClickSaveAction(dialog, this))
        dialog.show()
    }
}
