package com.bramerel.app.main.uploadmaterial

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.bramerel.app.R

/** The progress shown while the upload runs; [onUploadFinished] says so, closes and goes on. */
class UploadDialog(activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upload)
        setCanceledOnTouchOutside(false)
    }

    fun onUploadFinished(block: () -> Unit) {
        findViewById<TextView>(R.id.tv_upload_state)?.setText(R.string.upload_done)
        dismiss()
        block()
    }
}
