/*
 * Dialog with three text actions, reselect, tip and close, each running the callback set for it.
 * The callbacks default to doing nothing, and no tap dismisses the dialog here, so a callback that
 * should close it has to dismiss it itself. Clicks read the current callback, so the setters work
 * before or after show.
 */
package com.bramerel.app.main.make

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.bramerel.app.R

/** Tells that nothing was cut out: pick another photo, see how to cut, or close. */
class ClipFailedDialog(context: Context) : Dialog(context) {
    private var onReselect: () -> Unit = {}
    private var onClose: () -> Unit = {}
    private var onTip: () -> Unit = {}

    fun setOnReselectListener(listener: () -> Unit) { onReselect = listener }
    fun setOnCloseListener(listener: () -> Unit) { onClose = listener }
    fun setOnTipListener(listener: () -> Unit) { onTip = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clip_failed)
        findViewById<View>(R.id.textReselect).setOnClickListener { onReselect() }
        findViewById<View>(R.id.textTip).setOnClickListener { onTip() }
        findViewById<View>(R.id.textClose).setOnClickListener { onClose() }
    }
}
