/*
 * Builds the guide dialog from its layout, hides the brush or eraser text according to the flags
 * given to show(Boolean, Boolean), and dismisses the dialog from the OK view.
 */
package com.bramerel.app.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.bramerel.app.R

/** How to use the clip editor: the brush part and the eraser part, each shown when asked for. */
class UsedGuideDialog(context: Context) : Dialog(context) {
    private var showBrush = true
    private var showEraser = true

    /**
     * The flags are set before show() because onCreate reads them, and a Dialog runs onCreate only
     * on its first show.
     */
    fun show(showBrush: Boolean, showEraser: Boolean) {
        this.showBrush = showBrush
        this.showEraser = showEraser
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_used_guide)
        findViewById<View>(R.id.textGuideBrush).visibility = if (showBrush) View.VISIBLE else View.GONE
        findViewById<View>(R.id.textGuideEraser).visibility = if (showEraser) View.VISIBLE else View.GONE
        findViewById<View>(R.id.textGuideOk).setOnClickListener { dismiss() }
    }
}
