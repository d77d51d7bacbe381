/*
 * A plain Dialog whose whole content is a ProgressBar, made with the same context when the dialog
 * is constructed.
 */
package com.alvaza.chatroom.app.main.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while a call is out. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
