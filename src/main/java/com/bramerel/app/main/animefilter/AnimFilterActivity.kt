/*
 * Shows an image loaded from a file path passed in the launch intent and, when the user presses
 * back, offers to give up or save it. Saving runs off the main thread and writes two files: a
 * watermarked copy and a plain copy. It may then show a save ad, and finally opens the result
 * screen and finishes. The three path fields are written by enterResult and read by goToResult.
 * saveAdListener is registered when the ad shows and removed again in onDestroy.
 */
package com.bramerel.app.main.animefilter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener
import cm.tt.cmmediationchina.core.`in`.IMediationConfig

import com.bramerel.app.R
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.main.make.GiveupDialog
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.puzzle.PuzzleResultActivity

import app.core.ObjectFactory
import lib.common.base.manager.make.MakeService
import lib.common.base.manager.image.ImageSaver
import lib.common.base.manager.setting.WatermarkConfig
import lib.common.base.utils.BitmapUtils
import lib.common.base.utils.MediationHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnimFilterActivity : BaseActivity(R.layout.activity_anim_filter) {
    companion object ActivityLauncher {
        const val EXTRA_CURRENT_BITMAP_URL = "value_current_bitmap_url"

        @JvmStatic
        fun launch(
            context: Context,
            value: String?
        ) {
            // A context that is not an Activity has no task to join, so NEW_TASK is added only in
            // that case.
            val intent = Intent(
                context,
                AnimFilterActivity::class.java
            )
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(EXTRA_CURRENT_BITMAP_URL, value)
            context.startActivity(intent)
        }
    }

    /**
     * These three fields hold the last save's paths so that goToResult, which takes no arguments,
     * can read them after an ad closes.
     */
    private var pathNoWatermark: String? = null
    private var defaultWatermarkLocalPath: String? = null
    private var pathImageWithWatermark: String? = null

    /**
     * Decoded lazily on first access. It is null when the intent carries no path extra.
     */
    private val currentBitmap by lazy {
        intent.getStringExtra(EXTRA_CURRENT_BITMAP_URL)?.let {
            BitmapUtils.decodeFile(it, 1)
        }
    }

    private val loadingSaveView: LoadingSaveView by lazy { LoadingSaveView(this) }

    /**
     * Kept in a field so onDestroy can unregister it. It stays null when no save ad was shown.
     */
    private var saveAdListener: SimpleMediationMgrListener? = null

    /**
     * Set only from a non-null, non-recycled bitmap. While it is null, choosing save in the dialog
     * does nothing.
     */
    private var mainBitmap: Bitmap? = null

    // 离开保存界面
    private fun enterResult(
        pathNoWatermark: String?,
        defaultWatermarkLocalPath: String?,
        needShowSaveAd: Boolean,
        pathImageWithWatermark: String?
    ) {
        // The fields are stored before the null check, so goToResult sees them even when it runs
        // later from the ad-closed callback.
        this.pathNoWatermark = pathNoWatermark
        this.defaultWatermarkLocalPath = defaultWatermarkLocalPath
        this.pathImageWithWatermark = pathImageWithWatermark
        // With no plain-copy path, nothing further happens: no ad is shown and the screen does not
        // navigate.
        val pathNoWatermark = pathNoWatermark ?: return
        if (needShowSaveAd) {
            MediationHelper.withMediationMgr {
                val canShowAd = showAdPage(
                    this@AnimFilterActivity,
                    "page_ad_save",
                    "save_result"
                )
                setAdShowing(canShowAd)
                if (canShowAd) {
                    saveAdListener = object : SimpleMediationMgrListener() {
                        override fun onAdClosed(
                            config: IMediationConfig,
                            adChannel: Any?
                        ) {
                            // The listener can hear other ads closing, so only the save page ad's
                            // close leads to the result screen.
                            if (config.adKey == "page_ad_save") {
                                goToResult()
                            }
                        }
                    }
                    addListener(this@AnimFilterActivity, saveAdListener)
                } else {
                    // When the ad cannot be shown, the result screen opens at once rather than
                    // waiting for a close event.
                    goToResult()
                }
            }
        } else {
            goToResult()
        }
    }

    override fun goToResult() {
        // The watermarked path is passed twice. With no watermarked path, the screen just finishes
        // without opening a result.
        pathImageWithWatermark?.let { src ->
            PuzzleResultActivity.start(this, src, defaultWatermarkLocalPath, src)
        }
        finish()
    }

    /**
     * Back never closes the screen directly; the dialog decides whether to continue, give up or
     * save.
     */
    override fun onBackPressed() {
        val dialog = GiveupDialog(this)
        dialog.setOnContinueListener {
            dialog.dismiss()
        }
        dialog.setOnGiveUpListener {
            dialog.dismiss()
            exitWithoutSaving()
        }
        dialog.setOnSaveListener {
            dialog.dismiss()
            saveBitmap()
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadCurrentBitmap()
    }

    override fun onDestroy() {
        // This call gets null when no save ad was ever shown.
        MediationHelper.getMediationMgr().removeListener(saveAdListener)
        super.onDestroy()
    }

    private fun loadCurrentBitmap() {
        setMainImage(currentBitmap)
    }

    private fun setMainImage(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            mainBitmap = bitmap
            findViewById<ImageView>(R.id.iv_current)?.setImageBitmap(bitmap)
        }
    }

    private fun saveBitmap() {
        val bitmap = mainBitmap ?: return
        val localWatermarkPath = WatermarkConfig.getDefaultLocalPath(this)
        // The lambda takes the ad decision from whichever loading view callback fires, so both
        // paths share one save routine.
        val saveFun = { needShowSaveAd: Boolean ->
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // A mutable copy is watermarked, which leaves the plain bitmap untouched for
                    // the second, unwatermarked save below.
                    val newMainBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    val watermarkBitmap = BitmapUtils.decodeScaledFile(
                        localWatermarkPath,
                        300,
                        300
                    )
                    BitmapUtils.drawWatermark(
                        watermarkBitmap,
                        newMainBitmap,
                        300,
                        0,
                        0,
                        false
                    )
                    val watermarkedPath = ImageSaver.saveBitmap(newMainBitmap)
                    ImageSaver.markSaved(watermarkedPath)
                    val plainPath = ImageSaver.saveCopy(this@AnimFilterActivity, bitmap)
                    // enterResult may show an ad page and start an activity, so it is posted back
                    // to the UI thread.
                    runOnUiThread {
                        enterResult(plainPath, localWatermarkPath, needShowSaveAd, watermarkedPath)
                    }
                }
            }
        }
        // A view can have only one parent, so the loading view is detached first; re-adding it on
        // a second save would otherwise throw.
        loadingSaveView.parent?.let { p ->
            if (p is ViewGroup) {
                p.removeView(loadingSaveView)
            }
        }
        findViewById<ConstraintLayout>(R.id.rl_root).addView(
            loadingSaveView,
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // Decides whether the loading view offers the ad path or the plain save path.
        val canShowAd = ObjectFactory.getInstance().createInstance(MakeService::class.java).canShowSaveAd()
        loadingSaveView.start(
            canShowAd,
            object : LoadingSaveView.OnSaveListener {
                override fun onSaveWithoutAd(loadingView: LoadingSaveView) {
                    // Without an ad, the loading view finishes its animation and the save runs
                    // with no ad afterwards.
                    loadingView.finishLoading()
                    saveFun(false)
                }

                override fun onSaveWithAd(loadingView: LoadingSaveView) {
                    // With an ad, the overlay is removed right away because an ad page follows the
                    // save.
                    findViewById<ConstraintLayout>(R.id.rl_root).removeView(loadingView)
                    saveFun(true)
                }
            }
        )
    }
}
