/*
 * Dialog with three actions for leaving the editor: continue, give up and save, each running the
 * callback set for it. The callbacks default to doing nothing, and no tap dismisses the dialog
 * here, so each callback handles closing. Clicks read the current callback, so the setters work
 * before or after show.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.bramerel.app.R

/** Asks before leaving an unsaved picture: continue editing, give up, or save. */
class GiveupDialog(activity: Activity) : Dialog(activity) {
    private var onContinue: () -> Unit = {}
    private var onGiveUp: () -> Unit = {}
    private var onSave: () -> Unit = {}

    fun setOnContinueListener(listener: () -> Unit) { onContinue = listener }
    fun setOnGiveUpListener(listener: () -> Unit) { onGiveUp = listener }
    fun setOnSaveListener(listener: () -> Unit) { onSave = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_giveup)
        findViewById<View>(R.id.tv_continue).setOnClickListener { onContinue() }
        findViewById<View>(R.id.tv_give_up).setOnClickListener { onGiveUp() }
        findViewById<View>(R.id.tv_save).setOnClickListener { onSave() }
    }
}
