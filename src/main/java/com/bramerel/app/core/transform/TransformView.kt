/*
 * A panel reports to its host through one ActionListener. Only onGiveUp and onApply must be
 * implemented; onClose defaults to onGiveUp, and the other callbacks do nothing unless overridden.
 */
package com.bramerel.app.core.transform

import android.graphics.Bitmap
import android.view.View

/**
 * A tool panel of the editor and its host. The sticker panel knows it as EditPanel (onClose for
 * onGiveUp, onShowAd, onBitmapAdded).
 */
interface TransformView {
    fun setActionListener(listener: ActionListener)

    interface ActionListener {
        fun onGiveUp(view: View, type: Int)
        fun onApply(type: Int)
        fun onImageSelected(type: Int, path: String?, bitmap: Bitmap?) {}
        fun onClose(panel: View, type: Int) = onGiveUp(panel, type)
        fun onShowAd(type: Int) {}
        fun onBitmapAdded(type: Int, path: String?, bitmap: Bitmap) {}
    }
}
