/*
 * Runs the brain quiz as a loop. Questions load a page at a time through IBrainMgr, each press of
 * start asks for power again, and checkAnswer tests a tapped option against the answer one
 * character at a time. goToNext then moves to the next loaded question or requests the next page.
 * Replies go to callback, which is built with this screen. The loading dialog is shown before
 * every request and is dismissed only when the cover leaves.
 */
package com.alvaza.chatroom.app.main.brain

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.core.ObjectFactory as MyFactory
import com.alvaza.chatroom.app.R
import com.alvaza.chatroom.app.bean.BrainPowerBean
import com.alvaza.chatroom.app.bean.BrainQuestionList
import com.alvaza.chatroom.app.core.brain.IBrainMgr
import com.alvaza.chatroom.app.databinding.ActivityBrainQuestionBinding
import com.alvaza.chatroom.app.main.dialog.LoadingDialog
import com.alvaza.chatroom.app.utils.LifecycleHandler
import i.f.b.a.i.a.BrainQuestionAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import lib.common.base.BaseActivity
import lib.common.utils.ToastUtils
import ui.base.app.util.ImmersiveUtils as ActivityUtils

/**
 * The brain quiz: each question is started from the cover, which spends its power; its answer
 * is typed by tapping the option cells in order. Questions come from the server page by page.
 */
class BrainQuestionActivity : BaseActivity<ActivityBrainQuestionBinding>() {
    lateinit var layoutManager: GridLayoutManager
    val mResources = BrainQuestionList()
    /**
     * Handed to setupRecycler once in init. The reference never changes, so it has to be filled in
     * place.
     */
    val answerList = ArrayList<java.util.ArrayList<Int>>()
    /**
     * Entry i is question i's answer. Without an entry for the current question, checkAnswer
     * rejects every tap.
     */
    val userAnswers = ArrayList<String>()
    /**
     * An index into mResources.list. It may equal the list's size, which canContinue and
     * refreshQuestion treat as past the loaded questions.
     */
    var currentQuestion = 0

    /** Questions solved here: the score label. */
    var currentStep = 0
    var brainPower = BrainPowerBean()
    val progressDialog by lazy { LoadingDialog(this) }
    private val brainMgr = MyFactory.sInstance.createInstance(IBrainMgr::class.java)
    private val callback = BrainQuestionListener(this)
    private val handler by lazy { LifecycleHandler(this) }
    /**
     * Only ever grows. goToNext pre-increments it, so once page 1 runs out, page 2 is requested.
     */
    private var page = 1

    /** Lives as long as the screen (lifecycleScope's extension is not visible to this build). */
    private val scope = MainScope()

    override fun initViewBinding(inflater: LayoutInflater) = ActivityBrainQuestionBinding.inflate(inflater)

    override fun init() {
        ActivityUtils.setup(this)
        viewBinding.ivBack.setOnClickListener { finish() }
        viewBinding.btnStart.setOnClickListener {
            // The dialog stays until setReadyToAnswer(false) dismisses it.
            progressDialog.show()
            brainMgr.requestPower(callback)
        }
        // The recycler is set up before any question loads. refreshQuestion later casts its
        // adapter to BrainQuestionAdapter.
        setupRecycler(answerList)
        // The cover starts visible, so nothing can be answered until start is pressed.
        setReadyToAnswer(true)
        progressDialog.show()
        brainMgr.requestQuestions(page, callback)
    }

    /** The listener's name for loadAnswerArray: runs it for this screen's lifetime. */
    fun findAnswerArray(mResources: BrainQuestionList, block: (answerList: ArrayList<java.util.ArrayList<Int>>) -> Unit) {
        // MainScope runs on the main thread, so block may touch views.
        scope.launch { loadAnswerArray(mResources, block) }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** The cover (start button) shows while ready; leaving it starts answering. */
    fun setReadyToAnswer(ready: Boolean) {
        viewBinding.readyCover.visibility = if (ready) View.VISIBLE else View.GONE
        viewBinding.tvReadyHint.setText(R.string.quiz_brain_entry)
        // Only leaving the cover dismisses the dialog. Going back to the cover keeps any dialog
        // the caller showed.
        if (!ready) progressDialog.dismiss()
    }

    /**
     * For example, with 10 questions loaded, index 10 gives false.
     */
    fun canContinue() = currentQuestion < mResources.list.size

    fun showNoPowerHint() {
        // The cover comes back so start can be pressed again to retry.
        viewBinding.readyCover.visibility = View.VISIBLE
        viewBinding.tvReadyHint.setText(R.string.quiz_no_power)
    }

    /** Whether the option at position is the next character of the answer. */
    fun checkAnswer(position: Int): Boolean {
        val answer = userAnswers.getOrNull(currentQuestion) ?: return false
        // Progress is read from the shown answer text, so clearing that text restarts the check at
        // the first character.
        val typed = viewBinding.tvAnswer.text.length
        // For answer "ABC" with "A" typed, typed is 1, so only an option equal to "B" passes. Once
        // all three characters are typed, every tap fails.
        return typed < answer.length && mResources.list[currentQuestion].options.getOrNull(position) == answer[typed].toString()
    }

    /** After a solved question: the next one behind the cover, or the server's next page. */
    fun goToNext() {
        // Incremented before the check, so canContinue looks at the new index.
        currentQuestion++
        setReadyToAnswer(true)
        if (canContinue()) {
            refreshQuestion()
        } else {
            progressDialog.show()
            // The pre-increment requests the page after the last one loaded.
            brainMgr.requestQuestions(++page, callback)
        }
    }

    /** The typed answer and the cells start over after delay. */
    fun resetAfterDelay(delay: Long) {
        handler.postDelayed({
            // Clearing tvAnswer also moves checkAnswer's position back to the first character.
            viewBinding.tvAnswer.text = ""
            viewBinding.rvBrain.adapter?.notifyDataSetChanged()
        }, delay)
    }

    /** Shows the current question; past the last one the quiz is over. */
    fun refreshQuestion() {
        // With nothing loaded the screen is left as it is. Only an index past a non-empty list
        // ends the quiz.
        if (mResources.list.isEmpty()) return
        val question = mResources.list.getOrNull(currentQuestion) ?: run {
            ToastUtils.show(R.string.quiz_all_done)
            // finish returns Unit, so this line closes the screen and also leaves the function.
            return finish()
        }
        viewBinding.tvAnswer.text = ""
        viewBinding.tvStep.text = getString(R.string.quiz_solved, currentStep)
        (viewBinding.rvBrain.adapter as BrainQuestionAdapter).setData(question.options)
    }
}
