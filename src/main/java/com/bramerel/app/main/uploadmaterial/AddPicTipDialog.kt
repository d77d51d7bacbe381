package com.bramerel.app.main.uploadmaterial

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.bramerel.app.R

/** The tip shown before the first pick: what may be uploaded; its button goes on to the picker. */
class AddPicTipDialog(activity: Activity) : Dialog(activity) {
    private var onConfirm: () -> Unit = {}

    fun setOnConfirm(block: () -> Unit) {
        onConfirm = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_pic_tip)
        findViewById<android.view.View>(R.id.tv_confirm).setOnClickListener { onConfirm() }
    }
}
