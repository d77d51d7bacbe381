/*
 * Save action for the give-up dialog: after dismissing it, this triggers saving by simulating a
 * tap on the top bar's save text, so the normal save click path runs.
 */
package com.bramerel.app.main.make

import android.widget.TextView

import com.bramerel.app.R
import com.bramerel.app.main.make.view.MPTopControlBar

class OnBackPressedSaveLambda(
    private val giveupDialog: GiveupDialog,
    private val activity: MakePictureActivity
) : () -> Unit {

    override fun invoke() {
        giveupDialog.dismiss()
        val topControlBar = activity.findViewById<MPTopControlBar>(R.id.topControlBar)
        // The safe calls make this a silent no-op if the top bar or its save text view is missing.
        topControlBar?.run {
            this.findViewById<TextView>(R.id.textSave)?.performClick()
        }
    }

}
