/*
 * A confirm dialog for leaving a challenge, built on BaseDialog's binding. Its buttons are wired
 * in onCreate, after the binding exists. setTitle writes into that same binding, so it works only
 * once the dialog has been shown.
 */
package com.alvaza.chatroom.app.main.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import com.alvaza.chatroom.app.databinding.DialogCancelChallengeBinding

/** Asks before leaving a challenge: continue closes the dialog, exit hands on to onConfirm. */
class CancelChallengeDialog(activity: Activity) : BaseDialog<DialogCancelChallengeBinding>(activity) {
    interface OnCancelListener {
        fun onConfirm()
    }

    private var listener: CancelChallengeDialog.OnCancelListener? = null

    override fun initViewBinding(inflater: LayoutInflater) = DialogCancelChallengeBinding.inflate(inflater)

    fun setOnCancelListener(listener: CancelChallengeDialog.OnCancelListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding.btnCancel.setOnClickListener { dismiss() }
        viewBinding.btnConfirm.setOnClickListener {
            dismiss()
            // The dialog is dismissed before onConfirm runs. With no listener set, exit just
            // closes the dialog, as continue does.
            listener?.onConfirm()
        }
    }

    /** The question in the dialog's own title line (its views exist once shown). */
    fun setTitle(title: String) {
        viewBinding.tvTitle.text = title
    }
}
