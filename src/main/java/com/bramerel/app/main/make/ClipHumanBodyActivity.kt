/*
 * Cuts the person out of a photo whose path arrives as the "path_photo" extra, showing the photo
 * under a loading animation while an image segmentation analyzer runs on a sampled decode of it.
 * On success the foreground is saved on an IO coroutine and a filtered grayscale preview is shown.
 * The saved cut-out is then decoded again to measure its bounds into a PortraitInfo, which is held
 * back until the animation has run at least LOADING_MIN_MS. The result is then returned to the
 * caller or handed to ModifyClipActivity. Failures go through onClipFailed, which opens the manual
 * clip screen or returns the original photo.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.liveData

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.base.BaseActivity

import base.common.util.JsonUtils
import base.common.util.LogUtils
import app.util.ScreenUtils

import core.shared.app.module.clip.PhotoClipContract
import app.transform.switchmaps.PhotoClipRequest
import core.shared.app.module.clip.filter.BitmapFilter

import core.shared.app.helper.image.ImageSaver
import core.shared.app.stat.StatHelper
import core.shared.app.utils.BitmapUtils
import core.shared.app.utils.FileUtils
import lib.common.utils.ToastUtils
import lib.common.utils.show

import java.io.File

import kotlinx.android.synthetic.main.activity_clip_human_body.*
import kotlinx.coroutines.Dispatchers

import org.json.JSONObject

/**
 * @Description 人体剪切
 */
class ClipHumanBodyActivity : BaseActivity(R.layout.activity_clip_human_body) {

    companion object {
        /**
         * Minimum time, in milliseconds, the loading animation stays up before a successful result
         * is delivered; see dealResult.
         */
        private const val LOADING_MIN_MS = 2000

        @JvmStatic
        fun start(context: Context, path: String) {
            val intent = Intent(context, ClipHumanBodyActivity::class.java)

            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra("path_photo", path)
            context.startActivity(intent)
        }

        /**
         * 打开就进入背景修改页面
         */
        @JvmStatic
        fun startModify(context: Context, path: String) {
            // Same as start, plus the "goto_modify" flag, so postResult opens ModifyClipActivity
            // instead of returning a result.
            var intent = Intent(context, ClipHumanBodyActivity::class.java)

            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra("goto_modify", true)
            intent.putExtra("path_photo", path)
            context.startActivity(intent)
        }
    }

    /**
     * Read once from the launching intent; it defaults to false, so start returns the clip to the
     * caller.
     */
    private val goToModify: Boolean by lazy {
        intent.getBooleanExtra(
            "goto_modify",
            false
        )
    }
    private val pathOrigin: String? by lazy {
        intent.getStringExtra("path_photo")
    }

    //失败跳转自定义裁剪页面
    private val toDiyClip: Boolean by lazy {
        // Neither start nor startModify puts this extra, so launches through them take the default
        // of true.
        intent.getBooleanExtra("to_diy_clip", true)
    }

    /**
     * Its result goes to whatever callbackModifyClipResult holds at that moment, which
     * onClipFailed sets just before launching.
     */
    private lateinit var modifyClipLauncher: ActivityResultLauncher<PhotoClipRequest>
    /**
     * Starts as a no-op, so a clip result that arrives before onClipFailed has run is ignored.
     */
    private var callbackModifyClipResult: (PortraitInfo?) -> Unit = {}

    /**
     * Kept so that onDestroy can remove a delayed postResult that has not fired yet.
     */
    private var runnableDelayResult: Runnable? = null
    /**
     * Set by showLoading; dealResult measures the elapsed time from it.
     */
    private var timeStart = 0L

    //onDestroy释放
    private var frame: MLFrame? = null
    private var seg: MLImageSegmentation? = null

    /**
     * onClipFailed also comes here when it has nothing to return, so that path ends with
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before clip runs, because clip can call onClipFailed synchronously, and
        // onClipFailed launches this lateinit launcher.
        modifyClipLauncher =
            registerForActivityResult(PhotoClipContract()) {
                //it:PortraitInfo
                callbackModifyClipResult.invoke(it)
            }

        var pathOri = pathOrigin
        // A blank path or a missing file ends the screen with a toast before any analysis starts.
        if (pathOri.isNullOrBlank() || !File(pathOri!!).exists()) {
            ToastUtils.show(getString(R.string.picture_not_exist))
            finish()
            return
        }

        // Memory and disk caching are skipped, so the file at this path is read again instead of
        // being served from a cache.
        imagePreview.let { imgView ->
            Glide.with(this@ClipHumanBodyActivity)
                .load(pathOri)
                .apply(RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(
                    imgView
                )
        }

        // Only exceptions thrown while the analysis is being set up land here; the asynchronous
        // outcome arrives through the task listeners in clip.
        try {
            clip(pathOri)
        } catch (e: Exception) {
            e.message?.let { ToastUtils.show(it) }
            onClipFailed()
        }

        // timeStart is taken only after clip has queued the analysis.
        showLoading()
    }

    private fun showLoading() {
        lottieView.show()
        lottieView.playAnimation()
        timeStart = System.currentTimeMillis()
    }

    private fun hideLoading() {
        lottieView.cancelAnimation()
    }

    /**
     * A null path or a missing file returns without calling onClipFailed, while an empty file does
     * fail.
     */
    private fun clip(path: String?) {
        if (path == null) return
        val file = File(path)
        if (!file.exists()) return
        val size = file.length()
        if (size <= 0) return onClipFailed()

        val setting = MLImageSegmentationSetting.Factory()
            .setExact(false)
            .setAnalyzerType(0)
            .setScene(0)
            .create()

        // A new analyzer is created on each call, and the success and failure listeners stop it
        // when they finish.
        val mImageSegmentationAnalyzer = MLAnalyzerFactory.getInstance()
            .getImageSegmentationAnalyzer(setting)

        // The EXIF text and the rotation are only logged here; degrees is used again later for
        // saving and for the preview.
        var bitmapMsg = ""
        var bitmapExif = BitmapUtils.readExif(path)
        if (bitmapExif != null) {
            bitmapMsg += bitmapExif
        }

        val obj = JSONObject()
        var degrees = BitmapUtils.getRotation(path)
        JsonUtils.put(obj, "msg", bitmapMsg)
        JsonUtils.put(obj, "orientation", degrees.toString())
        LogUtils.json("clip", "bitmap", obj)

        // Decoded with sampling against the screen width and height rather than at full size.
        var bitmap = BitmapUtils.decodeSampled(
            path,
            ScreenUtils.getScreenWidth(this),
            ScreenUtils.getScreenHeight(this)
        )

        if (bitmap == null) {
            stopAnalyze(mImageSegmentationAnalyzer)
            return onClipFailed()
        }

        // Kept in a field so that onDestroy can recycle its bitmap.
        frame = MLFrame.fromBitmap(bitmap)

        val task = mImageSegmentationAnalyzer?.asyncAnalyseFrame(frame) ?: return
        task.addOnSuccessListener {
            seg = it
            var foreground = seg!!.foreground
            var grayscale = seg!!.grayscale

            // The block runs on Dispatchers.IO while this activity observes it, so saving and
            // filtering stay off the main thread; the view update is posted back with
            // runOnUiThread.
            liveData<String?>(context = Dispatchers.IO) {
                var res: String? = null
                // For an empty foreground res stays null, and the observer treats that as a
                // failure.
                if (!BitmapUtils.isEmpty(foreground)) {
                    res = ImageSaver.Saver.save(this@ClipHumanBodyActivity, foreground, degrees)

                    var preview: Bitmap? = grayscale

                    // Example: for a photo at 90 degrees the grayscale mask is rotated by 90
                    // before filtering, and at 0 it is used as decoded.
                    if (degrees != 0) {
                        preview = BitmapUtils.rotate(grayscale, degrees)
                    }

                    if (preview != null) {
                        preview = BitmapFilter.Effect.process(preview)
                        preview?.let {
                            runOnUiThread {
                                imageForeground.setImageBitmap(it)
                            }
                        }
                    }
                }
                emit(res)
            }.observe(this) {
                // A non-null path goes on to dealResult and a null one to onClipFailed; in both
                // cases the analyzer is stopped afterwards.
                it?.let {
                    dealResult(it)
                    if (it == null) {
                        onClipFailed()
                    }
                } ?: kotlin.run {
                    onClipFailed()
                }
                stopAnalyze(mImageSegmentationAnalyzer)
            }
        }.addOnFailureListener { e ->
            e?.let { e.printStackTrace(); onClipFailed() }
            // Runs whether or not an exception object was delivered.
            stopAnalyze(mImageSegmentationAnalyzer)
        }
    }

    /**
     * Exceptions from stop are ignored, so this cleanup cannot break the result flow.
     */
    private fun stopAnalyze(mImageSegmentationAnalyzer: MLImageSegmentationAnalyzer) {
        try {
            mImageSegmentationAnalyzer.stop()
        } catch (e: Exception) {
        }
    }

    /**
     * Builds cacheDir/clipTempDir and makes sure the directory exists before returning its path.
     */
    private fun getTempImgDir(): String {
        var dirCacheCompress = cacheDir.absolutePath + File.separator + "clipTempDir"
        FileUtils.ensureDir(dirCacheCompress)
        return dirCacheCompress
    }

    private fun onClipFailed() {
        // With true, the manual clip screen opens on the original photo, and its PortraitInfo goes
        // to postResult, while null backs out. With false, the original path comes back in a
        // PortraitInfo with zero bounds and an empty clip path.
        if (toDiyClip) {
            //跳自定义裁剪
            StatHelper.Sender.report("main_fail")
            callbackModifyClipResult = { clipResult ->
                clipResult?.let { postResult(it) } ?: kotlin.run { onBackPressed() }
            }
            modifyClipLauncher.launch(PhotoClipRequest(pathOrigin, null))
        } else {
            //失败不自定义裁剪，而是放弃
            pathOrigin?.let { postResult(PortraitInfo(0, 0, 0, 0, "", it)) }
                ?: kotlin.run { onBackPressed() }
        }
    }

    private fun dealResult(filePath: String?) {
        if (filePath == null) {
            onClipFailed()
            return
        }
        LogUtils.log("xct", "path:${filePath}")
        // Decodes the saved cut-out on IO to measure its bounds, then builds a PortraitInfo from
        // the four bound values in order plus both paths.
        liveData<PortraitInfo?>(Dispatchers.IO) {
            var bitmap = BitmapUtils.decodeFile(filePath)
            var bounds = BitmapUtils.getBounds(bitmap)
            // Null bounds or a null original path emit null, and the observer then falls back to
            // onClipFailed.
            if (bounds == null) {
                emit(null)
            } else {
                var pathOrg: String? = pathOrigin
                if (pathOrg != null) {
                    emit(
                        PortraitInfo(
                            bounds[0],
                            bounds[1],
                            bounds[2],
                            bounds[3],
                            filePath, pathOrg
                        )
                    )
                } else {
                    emit(null)
                }
                BitmapUtils.recycle(bitmap)
            }
        }.observe(this) {
            if (it != null) {
                // Example: a result ready 700 ms after showLoading is posted after a further 1300
                // ms, while one ready at 2500 ms is posted at once.
                var dtTime = System.currentTimeMillis() - timeStart
                if (dtTime >= LOADING_MIN_MS) {
                    postResult(it)
                } else {
                    runnableDelayResult = Runnable {
                        postResult(it)
                    }
                    lottieView.postDelayed(runnableDelayResult, (LOADING_MIN_MS - dtTime))
                }
            } else {
                onClipFailed()
            }
        }
    }

    private fun postResult(portraitInfo: PortraitInfo?) {
        hideLoading()
        // In modify mode only a non-null info together with a known original path opens
        // ModifyClipActivity and finishes this screen.
        if (goToModify) {
            var pathOrigin = pathOrigin
            if (portraitInfo != null && pathOrigin != null) {
                //跳转简易修图
                ModifyClipActivity.start(
                    this,
                    portraitInfo.pathClip,
                    pathOrigin
                )
                finish()
                return
            }
            return
        }
        val intent = Intent()
        // The info is returned under the same "path_photo" key that carried the input path.
        intent.putExtra("path_photo", portraitInfo)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        // The delayed post is removed so that postResult cannot run after destruction, and the
        // bitmap read back from frame is recycled.
        runnableDelayResult?.let {
            lottieView.removeCallbacks(it)
        }
        if (lottieView.isAnimating) {
            lottieView.cancelAnimation()
        }
        frame?.let { BitmapUtils.recycle(it.readBitmap()) }
        super.onDestroy()
    }
}
