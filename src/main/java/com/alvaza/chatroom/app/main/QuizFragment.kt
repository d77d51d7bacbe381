/*
 * Starts the daily quiz by asking IChallengeMgr for a round and opening QuestionDayActivity with
 * it. The brain quiz and the two settings buttons open directly. The round arrives through a
 * listener rather than a return value, so the click and the result meet only through
 * waitingForRound.
 */
package com.alvaza.chatroom.app.main

import android.content.Intent
import android.view.LayoutInflater
import app.core.ObjectFactory as MyFactory
import cm.largeboard.base.BaseFragment
import com.alvaza.chatroom.app.R
import com.alvaza.chatroom.app.bean.DayAnswerListBean
import com.alvaza.chatroom.app.core.challenge.IChallengeListener
import com.alvaza.chatroom.app.core.challenge.IChallengeMgr
import com.alvaza.chatroom.app.databinding.FragmentQuizBinding
import com.alvaza.chatroom.app.main.brain.BrainQuestionActivity
import com.alvaza.chatroom.app.main.day_answer.QuestionDayActivity
import idiom.core.base.setting.SettingHelper
import lib.common.utils.ToastUtils

/** The quiz tab: the daily quiz, the brain quiz, and the settings and font-size buttons. */
class QuizFragment : BaseFragment<FragmentQuizBinding>() {
    private val challengeMgr = MyFactory.sInstance.createInstance(IChallengeMgr::class.java)

    /** Set while this page waits for a round: the quiz screen's own next rounds are not this page's. */
    private var waitingForRound = false

    override fun initViewBinding(inflater: LayoutInflater) = FragmentQuizBinding.inflate(inflater)

    override fun init() {
        // The listener is registered against viewLifecycleOwner rather than the fragment, so a
        // recreated view gets a fresh listener and the old one is dropped when its view is
        // destroyed.
        challengeMgr.addListener(viewLifecycleOwner, object : IChallengeListener {
            override fun onDayAnswerListFailed() {
                if (!waitingForRound) return
                // The flag is cleared on both outcomes, so the button accepts a new tap after a
                // failure.
                waitingForRound = false
                // Every failure, whether the strength spend was refused or a call failed, shows
                // this same toast.
                ToastUtils.show(R.string.answer_challenge_hyposthenia_hint)
            }

            override fun onDayAnswerListSuccess(mDayAnswerListBean: DayAnswerListBean) {
                if (!waitingForRound) return
                waitingForRound = false
                // The round travels as the Parcelable extra "data" and is written by
                // DayAnswerListBean.writeToParcel.
                startActivity(Intent(requireContext(), QuestionDayActivity::class.java).putExtra("data", mDayAnswerListBean))
            }
        })
        viewBinding.btnDayQuiz.setOnClickListener {
            // Taps made while a request is out are dropped, so a single tap spends strength once.
            if (!waitingForRound) {
                waitingForRound = true
                challengeMgr.requestDayAnswerList()
            }
        }
        viewBinding.btnBrainQuiz.setOnClickListener { startActivity(Intent(requireContext(), BrainQuestionActivity::class.java)) }
        viewBinding.btnSetting.setOnClickListener { SettingHelper.onSettingClick() }
        viewBinding.btnFontSize.setOnClickListener { SettingHelper.onFontSizeClick() }
    }
}
