/*
 * Connects the loading save view to the activity. When saving starts, it begins the activity's
 * save flow. When saving finishes, it removes the loading view from the root container, releases
 * it, and then runs the save-ad step on the layer view.
 */
package com.bramerel.app.main.make

import android.widget.FrameLayout

import cm.tt.cmmediationchina.core.`in`.IMediationMgr

import com.bramerel.app.R
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.make.view.MPLayerView

/**
 * 保存加载视图监听器
 */
class LoadingSaveListener(
    val activity: MakePictureActivity,
    val mgr: IMediationMgr
) : LoadingSaveView.Listener {

    override fun onSaveStart(loadingView: LoadingSaveView) {
        activity.startSaveFlow()
    }

    override fun onSaveFinish(loadingView: LoadingSaveView) {
        activity.findViewById<FrameLayout>(R.id.flRoot).removeView(loadingView)
        loadingView.release()
        // Posting through the layer view runs AdSaveRunnable on the UI thread after this callback
        // returns, once the loading view has already been detached.
        activity.findViewById<MPLayerView>(R.id.layerView)
            .post(AdSaveRunnable(this))
    }
}
