/*
 * Supplies the three group titles as a new mutable list, read from string resources on every call.
 */
package com.bramerel.app.main.make.view

import base.photo.app.util.ToastUtils2
import com.bramerel.app.R

object GroupNamesProvider : () -> MutableList<String> {
    override fun invoke(): MutableList<String> {
        return mutableListOf(ToastUtils2.getString(R.string.wm_character), ToastUtils2.getString(R.string.wm_official), ToastUtils2.getString(R.string.wm_your_name))
    }
}
