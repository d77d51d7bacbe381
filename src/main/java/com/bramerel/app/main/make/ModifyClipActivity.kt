/*
 * Lets the user refine a portrait cutout over its source photo with brush and eraser tools,
 * undo/redo, and a press-and-hold preview. The cutout is then saved as an image file and handed
 * on. `start` packs the paths into the intent. `onCreate` builds the controls, then sizes
 * `modifyClipView` to fit `flCanvas` once layout has run. Confirming renders the view into a
 * bitmap on `Dispatchers.IO`, writes it to a temp file and measures its content bounds. It then
 * either opens `MakePictureActivity` or returns a `PortraitInfo` result, or shows a failure dialog
 * when nothing usable was drawn. The portrait, cut and eraser buttons are kept mutually exclusive
 * by the mode methods, which then refresh the icons.
 */
package com.bramerel.app.main.make

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import androidx.lifecycle.liveData

import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.dialog.UsedGuideDialog

import app.util.PrefsUtils as AppPrefs

import lib.common.utils.ToastUtils

import lib.common.base.manager.image.ImageSaver
import cm.largeboard.utils.ColorUtils
import base.support.kit.stat.StatLogger
import core.shared.app.utils.BitmapUtils
import core.shared.app.utils.BitmapUtils.isBlank
import core.shared.app.utils.BitmapUtils.safeRecycle
import base.support.kit.util.ClipIcons
import base.support.kit.util.FileUtils
import base.support.kit.util.dp
import lib.common.utils.hide as gone
import base.support.kit.util.invisible
import lib.common.utils.show as visible

import kotlinx.android.synthetic.main.activity_modify_clip_2.*

import java.io.File

import kotlinx.coroutines.Dispatchers

class ModifyClipActivity : BaseActivity(R.layout.activity_modify_clip_2) {

    companion object {
        @JvmStatic
        fun start(context: Context, pathClipPortrait: String, pathOrigin: String) {
            val intent = Intent(context, ModifyClipActivity::class.java)
            intent.putExtra("goto_make", true)
            intent.putExtra("path_origin_photo", pathOrigin)
            intent.putExtra("path_clip_portrait", pathClipPortrait)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val pathOrigin: String? by lazy {
        intent.getStringExtra("path_origin_photo")
    }

    private val pathClipPortrait: String? by lazy {
        intent.getStringExtra("path_clip_portrait")
    }

    /**
     * Defaults to true when the extra is absent, so only callers that build their own intent can
     * open straight into cut mode.
     */
    private val showPreview: Boolean by lazy {
        intent.getBooleanExtra("show_preview", true)
    }

    /**
     * Assigned in onCreate after initView has run, and read only in postResult.
     */
    private var gotoMake: Boolean = false

    /**
     * Recomputes the path and calls ensureDir on every read, including from the IO block in
     * saveResult.
     */
    private val tempImgDir: String
        get() {
            val s = "${cacheDir.absolutePath}${File.separator}clipTempDir"
            FileUtils.ensureDir(s)
            return s
        }

    /**
     * Reads the selection state set by setChoosed, so every mode switch must call it after its
     * setChoosed calls.
     */
    private fun updateSelectIcon() {
        if (imagePortrait.isChoosed()) {
            imagePortrait.setImage(ClipIcons.instance.portraitSelectedIcon())
        } else {
            imagePortrait.setImage(R.drawable.cutout_icon_portrait)
        }
        if (imageCut.isChoosed()) {
            imageCut.setImage(ClipIcons.instance.cutSelectedIcon())
        } else {
            imageCut.setImage(R.drawable.cutout_icon_cut)
        }

        if (imageEraser.isChoosed()) {
            imageEraser.setImage(ClipIcons.instance.eraserSelectedIcon())
        } else {
            imageEraser.setImage(R.drawable.cutout_icon_rubber)
        }
    }

    private fun hideLoading() {
        lottieView.cancelAnimation()
        lottieView.gone()
    }

    /**
     * Brush mode: shows undo/redo, the hold-to-preview button and the seek region, and shows the
     * editable view rather than the result.
     */
    private fun imgCut() {
        imagePortrait.setChoosed(false)
        imageCut.setChoosed(true)
        imageEraser.setChoosed(false)
        imageBack.visible()
        imageForward.visible()
        modifyClipView.enterCutMode()
        modifyClipView.setShowResult(false)
        imageShowOrigin.visible()
        setSeekRegionVisible(true)
        updateSelectIcon()
    }

    /**
     * Preview mode hides the editing controls and shows the result, undoing each visibility change
     * made by imgCut.
     */
    private fun imgPortrait() {
        imagePortrait.setChoosed(true)
        imageCut.setChoosed(false)
        imageEraser.setChoosed(false)
        imageBack.gone()
        imageForward.gone()
        modifyClipView.setShowResult(true)
        imageShowOrigin.gone()
        setSeekRegionVisible(false)
        updateSelectIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        this.imageTip.setOnClickListener {
            showTipDialog()
        }
        // The click is posted so the guide opens after the view is attached. The flag is written
        // at once, so the guide opens by itself only on first launch.
        if (!AppPrefs.getBoolean("guide_modify_clip", false)) {
            this@ModifyClipActivity.imageTip.post {
                this@ModifyClipActivity.imageTip.performClick()
            }
            AppPrefs.putBoolean("guide_modify_clip", true)
        }

        // Undo/redo availability is driven by the view's history. Both start disabled until the
        // first step is reported.
        modifyClipView.setStepListener { canGoBack, canGoForward ->
            imageBack.setUsable(canGoBack)
            imageForward.setUsable(canGoForward)
        }
        imageBack.setOnClickListener {
            modifyClipView.undo()
        }
        imageForward.setOnClickListener {
            modifyClipView.redo()
        }
        imageBack.setUsable(false)
        imageForward.setUsable(false)
        seekBarOffset.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 进度 0~100 映射为偏移 1~-1
                modifyClipView.setCursorOffset(-((progress - 50) * 2) / 100f)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                modifyClipView.setShowGuideLine(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                modifyClipView.setShowGuideLine(false)
            }
        })

        seekBarSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The raw progress value is the stroke width, and the same number is shown as
                // text.
                modifyClipView.setPaintStrokeWidth(progress)
                textSize.text = "$progress"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                modifyClipView.setShowGuideLine(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                modifyClipView.setShowGuideLine(false)
            }

        })

        // Hold-to-preview: DOWN shows the result, and UP or CANCEL returns to editing. Returning
        // true consumes DOWN so the later UP reaches this listener.
        imageShowOrigin.setOnTouchListener { _, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    modifyClipView.setShowResult(true)
                    StatLogger.logger.log("preview")
                }
                MotionEvent.ACTION_CANCEL -> {
                    modifyClipView.setShowResult(false)
                }
                MotionEvent.ACTION_UP -> {
                    modifyClipView.setShowResult(false)
                }
            }
            true
        }

        imageConfirm.setOnClickListener {
            StatLogger.logger.log("save")
            // The result view is turned on first because saveResult draws modifyClipView as it
            // currently displays.
            modifyClipView.setShowResult(true)
            saveResult()
        }

        imageClose.setOnClickListener {
            onBackPressed()
        }

        textCursorSize.setOnClickListener { selectTab(it) }
        textCursorOffset.setOnClickListener { selectTab(it) }
        imageDownLoad.setOnClickListener {
            saveViewImage()
        }

        // Selects the size tab at startup through the same path as a user tap.
        textCursorSize.performClick()

        imagePortrait.setOnClickListener {
            StatLogger.logger.log("preview")
            imgPortrait()
        }

        imageCut.setOnClickListener {
            StatLogger.logger.log("brush")
            imgCut()
        }
        imageEraser.setOnClickListener {
            StatLogger.logger.log("eraser")
            // Eraser mode mirrors imgCut except that the view enters eraser mode instead of cut
            // mode.
            imageEraser.setChoosed(true)
            imagePortrait.setChoosed(false)
            imageCut.setChoosed(false)
            imageBack.visible()
            imageForward.visible()
            modifyClipView.enterEraserMode()
            modifyClipView.setShowResult(false)
            imageShowOrigin.visible()
            setSeekRegionVisible(true)
            updateSelectIcon()
        }

        // Preview mode is chosen only when a clip path was passed and showPreview is true.
        // Otherwise the screen opens in brush mode.
        if (pathClipPortrait != null) {
            if (showPreview) {
                imgPortrait()
            } else {
                imgCut()
            }
        } else {
            imgCut()
        }
    }


    private fun postResult(info: PortraitInfo) {
        // With gotoMake, nothing happens when pathOrigin is null. Without it, the info goes back
        // to the caller under path_clip_result with RESULT_OK.
        if (gotoMake) {
            pathOrigin?.let {
                MakePictureActivity.launcher.start(this, null, info)
                // Goes through the override below, which also sets RESULT_CANCELED.
                onBackPressed()
            }

        } else {
            val intent = Intent()
            intent.putExtra("path_clip_result", info)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun saveResult() {
        showLoading()
        // The block runs on Dispatchers.IO. The observer gets the emitted
        // value on the main thread, once the activity is at least started.
        liveData(context = Dispatchers.IO) {
            // 存成临时文件
            val bitmap: Bitmap = Bitmap.createBitmap(
                modifyClipView.width,
                modifyClipView.height, Bitmap.Config.ARGB_8888
            )
            // Renders the view at its current laid-out size into an ARGB_8888 bitmap of the same
            // size.
            modifyClipView.draw(
                Canvas(
                    bitmap
                )
            )
            // A blank render skips saving and emits null, which leads to the failure dialog.
            if (!bitmap.isBlank()) {
                val path = FileUtils.saveBitmap(
                    bitmap, tempImgDir, FileUtils.createFileName()
                )
                // The in-memory bitmap is recycled after writing. The bounds are then measured
                // from the bitmap reloaded from the saved file.
                bitmap.safeRecycle()

                // A null from findContentBounds emits null. Otherwise its first four entries
                // become the first four PortraitInfo arguments, in order.
                val result = BitmapUtils.findContentBounds(BitmapUtils.loadBitmap(path))
                if (result == null) {
                    emit(null)
                } else {
                    // Emits null when there is no origin path, so that case also ends in the
                    // failure dialog.
                    emit(pathOrigin?.let {
                        PortraitInfo(
                            result[0], result[1], result[2], result[3], path, it
                        )
                    })
                }
            } else {
                emit(null)
            }
        }.observe(this@ModifyClipActivity) {
            // On failure the screen returns to brush mode and offers three choices: reselect a
            // photo, close the dialog, or reopen the usage guide.
            hideLoading()
            if (it != null) {
                postResult(it)
            } else {
                imgCut()
                val dialog = ClipFailedDialog(this@ModifyClipActivity)
                dialog.setOnReselectListener {
                    dialog.dismiss()
                    // Opens the album with Entry.CUT and then leaves this screen.
                    AlbumActivity.start(
                        this@ModifyClipActivity, Entry.CUT, true
                    )
                    onBackPressed()
                }

                dialog.setOnCloseListener {
                    dialog.dismiss()
                }

                dialog.setOnTipListener {
                    showTipDialog()
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    private fun saveViewImage() {
        // Nothing is saved when getCurCanvas returns null. Otherwise the save runs on IO, and the
        // gallery is notified on the main thread with what save returned.
        modifyClipView.getCurCanvas()?.let { bitmap ->
            liveData(context = Dispatchers.IO) {
                emit(ImageSaver.instance.save(bitmap))
            }.observe(this@ModifyClipActivity) { s ->
                ImageSaver.instance.notifyGallery(s)
                ToastUtils.show("抠图保存成功")
            }
        }
    }

    /**
     * Switches between the size controls and the offset seek bar and recolors both tabs. Views
     * with other ids are ignored.
     */
    private fun selectTab(view: View) {
        if (view.id == R.id.textCursorSize) {
            textCursorSize.setTextColor(ColorUtils.getColor(R.color.colorModifySelect, view.context))
            textCursorOffset.setTextColor(ColorUtils.getColor(R.color.colorModifyUnSelect, view.context))
            containerCursorSize.visible()
            seekBarOffset.gone()
        } else if (view.id == R.id.textCursorOffset) {
            textCursorOffset.setTextColor(ColorUtils.getColor(R.color.colorModifySelect, view.context))
            textCursorSize.setTextColor(ColorUtils.getColor(R.color.colorModifyUnSelect, view.context))
            containerCursorSize.gone()
            seekBarOffset.visible()
        }
    }

    /**
     * Disabled views are drawn at half opacity, so undo/redo look inactive when there is no step
     * to move to.
     */
    private fun View.setUsable(useable: Boolean) {
        isEnabled = useable
        alpha = if (isEnabled) {
            1f
        } else {
            0.5f
        }
    }

    /**
     * A chosen tool button is marked selected and raised by 16dp of elevation. Others drop to
     * zero.
     */
    private fun ImageView.setChoosed(choose: Boolean) {
        isSelected = choose
        elevation = if (choose) {
            16.dp().toFloat()
        } else {
            0f
        }
    }

    private fun setSeekRegionVisible(visible: Boolean) {
        if (visible) {
            flSeekbar.visible()
            llTitle.visible()
        } else {
            flSeekbar.invisible()
            llTitle.invisible()
        }
    }

    private fun showLoading() {
        lottieView.visible()
        lottieView.playAnimation()
    }

    private fun showTipDialog() {
        val usedGuideDialog = UsedGuideDialog(this@ModifyClipActivity)
        usedGuideDialog.show(true, true)
    }

    /**
     * The result is set after super.onBackPressed, and this path is also used after handing off to
     * MakePictureActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs before gotoMake is read. The two bitmaps are loaded on the main thread
        // before the layout pass.
        initView()
        gotoMake = intent.getBooleanExtra("goto_make", false)
        val bitmapOrigin: Bitmap? = BitmapUtils.loadBitmap(pathOrigin)
        val bitmapClip: Bitmap? = BitmapUtils.loadBitmap(pathClipPortrait)
        // Posted so that flCanvas has its measured size. No origin bitmap leaves the view unsized
        // and without data.
        modifyClipView.post {
            if (bitmapOrigin != null) {
                val rotation = BitmapUtils.getRotation(pathOrigin)
                val w: Int
                val h: Int
                // 旋转 90/270 度时宽高互换
                if (rotation == 90 || rotation == 270) {
                    w = bitmapOrigin.height
                    h = bitmapOrigin.width
                } else {
                    w = bitmapOrigin.width
                    h = bitmapOrigin.height
                }
                val scaleW = flCanvas.width * 1f
                val scaleH = flCanvas.height * 1f
                // Fit-inside scale that keeps the aspect ratio. With flCanvas at 1080x1200 and
                // w=3000, h=4000, scale = min(0.36, 0.3) = 0.3, so the view becomes 900x1200.
                val scale = kotlin.math.min(scaleW / w, scaleH / h)

                val params = modifyClipView.layoutParams
                params.width = (w * scale).toInt()
                params.height = (h * scale).toInt()
                modifyClipView.layoutParams = params
                modifyClipView.setData(bitmapOrigin, bitmapClip, rotation)
            }
        }
        StatLogger.logger.logShow()
    }

    override fun onDestroy() {
        // Releases the clip view's resources and stops the loading animation before the base class
        // tears down.
        modifyClipView.release()
        lottieView.cancelAnimation()
        super.onDestroy()
    }
}
