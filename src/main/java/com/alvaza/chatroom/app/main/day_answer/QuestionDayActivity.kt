/*
 * Runs a timed daily quiz from the DayAnswerListBean passed in the "data" intent extra.
 * refreshView shows the question at questionIndex, fills the adapter with the non-blank options
 * and records which option matches the answer. Tapping an option (the adapter callback) or the
 * countdown running out both advance questionIndex and call refreshView again. After the last
 * question, a finish dialog asks physicalMgr for strength; the strength listener, gated by
 * isCurrentPage, asks challengeMgr for a new list, and success resets the counters and starts a
 * new round.
 */
package com.alvaza.chatroom.app.main.day_answer

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import lib.common.utils.ToastUtils
import com.alvaza.chatroom.app.R
import lib.common.base.BaseActivity
import com.alvaza.chatroom.app.bean.DayAnswerListBean
import com.alvaza.chatroom.app.bean.StrengthBean
import app.core.ObjectFactory as MyFactory
import com.alvaza.chatroom.app.core.challenge.ChallengeMgr
import com.alvaza.chatroom.app.core.challenge.IChallengeListener
import com.alvaza.chatroom.app.core.challenge.IChallengeMgr
import com.alvaza.chatroom.app.core.ranking.IPhysicalPowerListener
import com.alvaza.chatroom.app.core.ranking.IPhysicalPowerMgr
import com.alvaza.chatroom.app.databinding.ActivityQuestionDayBinding
import com.alvaza.chatroom.app.main.day_answer.adapter.RequestionAdapter
import com.alvaza.chatroom.app.main.dialog.CancelChallengeDialog
import com.alvaza.chatroom.app.main.dialog.LoadingDialog
import com.alvaza.chatroom.app.main.dialog.QuestionFinishDialog
import ui.base.app.util.ImmersiveUtils as ActivityUtils
import com.alvaza.chatroom.app.utils.LifecycleHandler
import com.alvaza.chatroom.app.view.CountDownView

class QuestionDayActivity : BaseActivity<ActivityQuestionDayBinding>() {
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Seconds threshold for the countdown background: at 6 seconds onTick keeps the normal
     * background, and at 5 or fewer it switches to the running-out-of-time background.
     */
    private val COUNT_DOWN_CRITICAL_POINT = 5

    private lateinit var mResources: DayAnswerListBean
    /**
     * Both managers come from the factory; initListener registers a listener on each with this
     * activity as the owner.
     */
    private val challengeMgr =
        MyFactory.sInstance.createInstance(IChallengeMgr::class.java)
    private val physicalMgr =
        MyFactory.sInstance.createInstance(IPhysicalPowerMgr::class.java)

    /**
     * Created on first use; next() shows it, and the challenge and strength listeners dismiss it
     * when their results arrive.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this).also {
            it.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * 当前题目索引
     */
    var questionIndex = 0

    /**
     * 正确答案索引
     */
    var mAnswerIndex = 0

    /**
     * 正确题目数量
     */
    var mCorrectAnswer = 0

    override fun initViewBinding(inflater: LayoutInflater) = ActivityQuestionDayBinding.inflate(inflater)

    /**
     * initListener runs before initData, so the listeners and countdown are set up before the
     * first refreshView; the countdown is started in both.
     */
    override fun init() {
        ActivityUtils.setup(this)
        initListener()
        initData()
    }

    private fun initData() {
        // The extra is required; the !! throws if the activity is opened without it.
        mResources = intent.getParcelableExtra("data")!!
        mLayoutManager = LinearLayoutManager(this)
        viewBinding.rvQuestionAnswer.layoutManager = mLayoutManager
        // The callback receives the tapped row's position, which is compared against the
        // mAnswerIndex computed by the latest refreshView.
        viewBinding.rvQuestionAnswer.adapter = RequestionAdapter { adapter, mViewBinding, position ->
            disableAllClick = true
            if (mAnswerIndex == position) {
                mViewBinding.itemRoot.setBackgroundResource(R.drawable.bg_question_contetn_green)
                mViewBinding.ivHint.setBackgroundResource(R.drawable.answer_right)
                mCorrectAnswer++
            } else {
                mViewBinding.itemRoot.setBackgroundResource(R.drawable.bg_question_contetn_red)
                mViewBinding.ivHint.setBackgroundResource(R.drawable.answer_error)

                // On a wrong answer the correct row is found by position and also highlighted; if
                // that row is not currently laid out, findViewByPosition gives null and the let
                // block is skipped.
                val answerRow = mLayoutManager.findViewByPosition(mAnswerIndex)
                answerRow?.let {
                    it.findViewById<ConstraintLayout>(R.id.item_root)!!.setBackgroundResource(R.drawable.bg_question_contetn_green)
                    it.findViewById<AppCompatImageView>(R.id.iv_hint)!!
                        .setBackgroundResource(R.drawable.answer_right)
                    it.findViewById<AppCompatImageView>(R.id.iv_hint)!!.visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id.tv_question_title)!!.setTextColor(
                        ContextCompat.getColor(
                            mViewBinding.tvQuestionTitle.context,
                            R.color.white
                        )
                    )
                }
            }
            // Runs for both outcomes, so the tapped row always shows white text and its hint icon.
            mViewBinding.tvQuestionTitle.setTextColor(ContextCompat.getColor(mViewBinding.tvQuestionTitle.context, R.color.white))
            mViewBinding.ivHint.visibility = View.VISIBLE

            // 获取下一题，记得要让当前索引加一
            questionIndex++
            viewBinding.countDownView.stop()
            // 延迟刷新下一题
            LifecycleHandler(this).postDelayed({
                // The 500 ms delay keeps the green/red result visible before the next question
                // replaces it; the timer was stopped just above.
                refreshView()
            }, 500)
        }

        refreshView()
    }

    fun refreshView() {
        // Once questionIndex reaches the list size (after the last answer or timeout), the else
        // branch ends the round.
        if (questionIndex < mResources.list.size) {
            val requestionDayBean = mResources.list[questionIndex]

            viewBinding.tvQuestionNum.text = "第${questionIndex + 1}题"
            viewBinding.tvQuestionTitle.text = requestionDayBean.subject
            // The total shown comes from per_question_num, not from the list size.
            viewBinding.currentIndex.text = "第${questionIndex + 1}/${mResources.per_question_num}题"
            viewBinding.correctAnswerNumber.text = "答对${mCorrectAnswer}题"

            // Each option's text before its first '.' is compared with answer; for example, b =
            // "B. Paris" with answer "B" sets mAnswerIndex to 1. If several match, the last check
            // wins.
            val contentList = mutableListOf<String>()
            if (!requestionDayBean.a.isBlank()) {
                contentList.add(requestionDayBean.a)
                if (requestionDayBean.a.split(".")[0] == requestionDayBean.answer) {
                    mAnswerIndex = 0
                }
            }
            if (!requestionDayBean.b.isBlank()) {
                contentList.add(requestionDayBean.b)
                if (requestionDayBean.b.split(".")[0] == requestionDayBean.answer) {
                    mAnswerIndex = 1
                }
            }
            if (!requestionDayBean.c.isBlank()) {
                contentList.add(requestionDayBean.c)
                if (requestionDayBean.c.split(".")[0] == requestionDayBean.answer) {
                    mAnswerIndex = 2
                }
            }
            if (!requestionDayBean.d.isBlank()) {
                contentList.add(requestionDayBean.d)
                if (requestionDayBean.d.split(".")[0] == requestionDayBean.answer) {
                    mAnswerIndex = 3
                }
            }
            if (!requestionDayBean.e.isBlank()) {
                contentList.add(requestionDayBean.e)
                if (requestionDayBean.e.split(".")[0] == requestionDayBean.answer) {
                    mAnswerIndex = 4
                }
            }
            if (!requestionDayBean.f.isBlank()) {
                contentList.add(requestionDayBean.f)
                if (requestionDayBean.f.split(".")[0] == requestionDayBean.answer) {
                    mAnswerIndex = 5
                }
            }

            // Input is re-enabled and the timer restarted only after the new question's data is
            // ready.
            disableAllClick = false
            viewBinding.countDownView.start()
            (viewBinding.rvQuestionAnswer.adapter as RequestionAdapter).submitList(contentList)
        } else {
            // Refreshed here because the loop branch is skipped, so the last answer's count would
            // otherwise not be shown.
            viewBinding.correctAnswerNumber.text = "答对${mCorrectAnswer}题"
            val mQuestionFinishDialog = QuestionFinishDialog(this)
            mQuestionFinishDialog.setOnNextClickListener(object :
                QuestionFinishDialog.OnNextClickListener {
                override fun next() {
                    // isCurrentPage marks that this strength request should start a new round when
                    // its result arrives.
                    loadingDialog.show()
                    isCurrentPage = true
                    physicalMgr.requestStrength()
                }
            })
            // Not cancelable, so the dialog can only be left through its own buttons.
            mQuestionFinishDialog.setCancelable(false)
            mQuestionFinishDialog.setCanceledOnTouchOutside(false)
            mQuestionFinishDialog.show()
            mQuestionFinishDialog.setScore(mCorrectAnswer)
        }
    }

    private fun initListener() {
        viewBinding.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back arrow shares the confirm-before-leaving path with onBackPressed.
                finishPlay()
            }

        })

        viewBinding.countDownView.bindLifecycle(this)
        viewBinding.countDownView.setOnTimerChangeListener(object :
            CountDownView.OnTimerChangeListener {
            // A timeout counts as unanswered: the index advances but mCorrectAnswer is not
            // touched.
            override fun onFinish() {
                questionIndex++
                refreshView()
            }

            override fun onTick(currentSeconds: Int) {
                viewBinding.countDownBg.setBackgroundResource(
                    if (currentSeconds > COUNT_DOWN_CRITICAL_POINT)
                        R.drawable.ic_answer_count_down_bg
                    else
                        R.drawable.ic_answer_challenge_challenging_count_down_deficiency_of_time_bg
                )
            }
        })
        viewBinding.countDownView.start()

        challengeMgr.addListener(this, object : IChallengeListener {
            // A failed reload closes the loading dialog and leaves the quiz.
            override fun onDayAnswerListFailed() {
                loadingDialog.dismiss()
                this@QuestionDayActivity.finish()
            }

            override fun onDayAnswerListSuccess(mDayAnswerListBean: DayAnswerListBean) {
                // All three counters are reset before refreshView; otherwise the new list would
                // start at the old index, past its end, and keep the old score.
                questionIndex = 0
                mAnswerIndex = 0
                mCorrectAnswer = 0
                mResources = mDayAnswerListBean
                refreshView()
                loadingDialog.dismiss()
            }
        })

        physicalMgr.addListener(this, object : IPhysicalPowerListener {
            override fun onStrengthResult(physical: StrengthBean) {
                // The strength check runs before the isCurrentPage check, so too little strength
                // ends the activity with a toast whenever a result arrives.
                if (physical.cur_strength < ChallengeMgr.ROUND_COST) {
                    loadingDialog.dismiss()
                    ToastUtils.show(R.string.answer_challenge_hyposthenia_hint)
                    finish()
                    return
                }
                // Only a result requested by next() loads a new list; clearing the flag means
                // later strength results do not start another round.
                if (isCurrentPage) {
                    challengeMgr.requestDayAnswerList()
                    isCurrentPage = false
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks for a fresh strength value when the activity is destroyed.
        physicalMgr.requestStrength()
    }

    /**
     * Only onConfirm finishes the activity; the dialog cannot be dismissed by tapping outside it.
     */
    fun finishPlay() {
        val mCancelChallengeDialog =
            CancelChallengeDialog(this)
        mCancelChallengeDialog.setOnCancelListener(object :
            CancelChallengeDialog.OnCancelListener {
            override fun onConfirm() {
                this@QuestionDayActivity.finish()
            }
        })
        mCancelChallengeDialog.setCancelable(false)
        mCancelChallengeDialog.setCanceledOnTouchOutside(false)
        mCancelChallengeDialog.show()
        mCancelChallengeDialog.setTitle(
            resources.getString(
                R.string.answer_title
            )
        )
    }

    override fun onBackPressed() {
        finishPlay()
    }

    private var disableAllClick = false
    /**
     * While disableAllClick is true, the method returns true without calling super, so every touch
     * is consumed before it reaches any view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (disableAllClick) {
            disableAllClick
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Set by the finish dialog's next() and cleared by the strength listener once it has requested
     * a new list.
     */
    var isCurrentPage = false
}
