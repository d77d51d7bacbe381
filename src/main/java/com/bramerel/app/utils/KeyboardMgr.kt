package com.bramerel.app.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Shows or hides the soft keyboard for the activity's focused view. */
class KeyboardMgr(private val activity: Activity) {
    fun setKeyboardVisible(visible: Boolean) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: activity.window.decorView
        if (visible) {
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
