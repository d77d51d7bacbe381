/*
 * Turns loading-view visibility events into one boolean callback: true when the view is shown and
 * false when it is hidden.
 */
package com.bramerel.app.main.groupphoto

import com.bramerel.app.main.make.view.LoadingSaveView

class LoadingStateListener(private val callback: (Boolean) -> Unit) : LoadingSaveView.OnLoadingListener {
    override fun onLoadingHidden(loadingSaveView: LoadingSaveView) {
        callback.invoke(false)
    }

    override fun onLoadingShown(loadingSaveView: LoadingSaveView) {
        callback.invoke(true)
    }
}
