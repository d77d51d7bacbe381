/*
 * Covers the screen with a dimmed, clickable layer and a centred spinner while a save runs. There
 * are two ways to drive it. The timed one waits DELAY_MS and then calls the ad or no-ad callback;
 * save adapts the shown/hidden listener onto it. The other posts onSaveStart at once and keeps the
 * listener until finishSave hides the spinner and reports onSaveFinish, or until release drops it.
 */
package com.bramerel.app.main.make.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The cover shown while a picture saves: a spinner over the screen. After a short wait it tells
 * the listener to save with the save ad or without it.
 */
class LoadingSaveView(context: Context) : FrameLayout(context) {
    interface OnSaveListener {
        fun onSaveWithoutAd(loadingView: LoadingSaveView)
        fun onSaveWithAd(loadingView: LoadingSaveView)
    }

    private val progress = ProgressBar(context)

    init {
        setBackgroundColor(Color.argb(0x99, 0, 0, 0))
        // Clickable, so taps are taken by the cover and do not reach the views beneath it.
        isClickable = true
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun start(canShowAd: Boolean, listener: OnSaveListener) {
        progress.visibility = VISIBLE
        // Posted to the view, so the callback runs on the UI thread after 800 ms. Calling start
        // twice schedules two callbacks.
        postDelayed({
            if (canShowAd) listener.onSaveWithAd(this) else listener.onSaveWithoutAd(this)
        }, DELAY_MS)
    }

    /** Ends the spinner; the cover stays until the screen moves on. */
    fun finishLoading() {
        progress.visibility = GONE
    }

    companion object {
        const val DELAY_MS = 800L
    }

    /** The group photo's form of [start]: shown = save with the ad, hidden = without. */
    interface OnLoadingListener {
        fun onLoadingShown(loadingSaveView: LoadingSaveView)
        fun onLoadingHidden(loadingSaveView: LoadingSaveView)
    }

    fun save(canShowAd: Boolean, listener: OnLoadingListener) = start(canShowAd, object : OnSaveListener {
        override fun onSaveWithoutAd(loadingView: LoadingSaveView) = listener.onLoadingHidden(loadingView)
        override fun onSaveWithAd(loadingView: LoadingSaveView) = listener.onLoadingShown(loadingView)
    })

    /** The maker's form: the save starts at once; [finishSave] tells that it is done. */
    interface Listener {
        fun onSaveStart(loadingView: LoadingSaveView)
        fun onSaveFinish(loadingView: LoadingSaveView)
    }

    private var saveListener: Listener? = null

    fun start(listener: Listener) {
        saveListener = listener
        // Posted, so onSaveStart runs after the current message rather than inside this call.
        post { listener.onSaveStart(this) }
    }

    fun finishSave() {
        finishLoading()
        // After release the listener is null, and finishSave only hides the spinner.
        saveListener?.onSaveFinish(this)
    }

    fun release() { saveListener = null }
}
