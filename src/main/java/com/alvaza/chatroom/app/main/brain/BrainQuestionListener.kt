/*
 * Receives BrainCallback results for BrainQuestionActivity and writes them into its state. A power
 * result is stored, then consumed only when it is enough and canContinue allows. Too little power
 * dismisses the progress dialog and shows a hint. Fetched questions are appended to mResources
 * before the answers are rebuilt and the question refreshed.
 */
package com.alvaza.chatroom.app.main.brain

import lib.common.utils.ToastUtils
import com.alvaza.chatroom.app.R
import com.alvaza.chatroom.app.bean.BrainPowerBean
import com.alvaza.chatroom.app.bean.BrainQuestionList
import i.f.b.a.f.g.BrainCallback

internal class BrainQuestionListener(private val activity: BrainQuestionActivity) : BrainCallback {
    override fun getPhysicalSuccess(mBrainPower: BrainPowerBean) {
        activity.brainPower = mBrainPower

        if (activity.brainPower.isEnough()) {
            if (activity.canContinue()) {
                activity.brainPower.consume()
                activity.setReadyToAnswer(false)
            }
        } else {
            activity.progressDialog.dismiss()
            ToastUtils.show(R.string.answer_challenge_hyposthenia_hint)
            activity.showNoPowerHint()
        }
    }


    override fun getQuestionFail() {
        activity.progressDialog.dismiss()
        activity.finish()
    }

    override fun getQuestionSuccess(mData: BrainQuestionList) {
        // Inserting at the current size appends, so earlier questions keep their indices.
        activity.mResources.list.addAll(activity.mResources.list.size, mData.list)
        activity.findAnswerArray(activity.mResources) {
            activity.refreshQuestion()
            activity.progressDialog.dismiss()
        }
    }

}
