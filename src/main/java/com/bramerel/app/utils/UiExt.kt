package com.bramerel.app.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import lib.common.utils.ToastUtils
import lib.shared.config.holder.AppHolder

/** Density pixels to pixels. */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** The string resource's text. */
fun Int.string(): String = AppHolder.getApplication().getString(this)

/** Toasts the string resource. */
fun Int.toast() = ToastUtils.show(this)

fun View.visibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun EditText.showSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
