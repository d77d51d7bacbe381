package com.bramerel.app.utils

import android.graphics.Rect
import android.view.View

/**
 * Tells whether the soft keyboard is up over [root]: it is when the window's visible frame is
 * more than a quarter shorter than the root view.
 */
class SoftKeyboardStateHelper(private val root: View) {
    var isShowing = false
        private set

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            isShowing = height > 0 && height - frame.height() > height / 4
        }
    }
}
