/*
 * Shows a score with next and exit buttons. The caller sets a listener through the chaining setter
 * and fills the score text with setScore. Next runs the listener and then closes the dialog. Exit
 * closes the dialog and finishes the hosting activity.
 */
package com.alvaza.chatroom.app.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.alvaza.chatroom.app.R
import com.alvaza.chatroom.app.databinding.DialogQuestionFinishBinding

class QuestionFinishDialog(val mActivity: AppCompatActivity) :
    BaseDialog<DialogQuestionFinishBinding>(mActivity) {

    private var onNextClickListener: OnNextClickListener? = null

    override fun initViewBinding(inflater: LayoutInflater): DialogQuestionFinishBinding {
        return DialogQuestionFinishBinding.inflate(inflater)
    }

    fun setOnNextClickListener(listener: OnNextClickListener): QuestionFinishDialog {
        this.onNextClickListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding.nextButton.setOnClickListener {
            // With no listener set, tapping next does nothing and the dialog stays open.
            onNextClickListener?.let {
                it.next()
                dismiss()
            }
        }

        viewBinding.exitButton.setOnClickListener {
            dismiss()
            // Finishing mActivity closes the host screen along with the dialog.
            mActivity.finish()
        }
    }

    fun setScore(score: Int) {
        // The score fills the format specifier in the answer_challenge_answer_correct_number
        // string resource.
        viewBinding.answerResult.text = String.format(mActivity.getString(R.string.answer_challenge_answer_correct_number), score)
    }


    interface OnNextClickListener {
        fun next()
    }
}
