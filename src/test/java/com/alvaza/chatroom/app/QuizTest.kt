/*
 * Drives the daily quiz, the brain quiz and the quiz tab under Robolectric while a StubServer
 * answers the app's HTTP calls. quiz() posts straight to the quiz API, so a test can compare what
 * a screen did with the strength or power the server then holds. Timing rests on the paused main
 * looper: answer delays and the countdown fire only when idle(ms) moves the clock. Each test
 * starts its own server and stops it afterwards, so strength and power begin from the same values
 * every time.
 */
package com.alvaza.chatroom.app

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ObjectFactory
import app.core.http.api.HttpClient
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import cm.largeboard.http.getResponseString
import cm.largeboard.main.MainActivity
import com.alvaza.chatroom.app.bean.DayAnswerListBean
import com.alvaza.chatroom.app.bean.RequestionDayBean
import com.alvaza.chatroom.app.bean.StrengthBean
import com.alvaza.chatroom.app.core.ranking.IPhysicalPowerListener
import com.alvaza.chatroom.app.core.ranking.IPhysicalPowerMgr
import com.alvaza.chatroom.app.main.brain.BrainQuestionActivity
import com.alvaza.chatroom.app.main.day_answer.QuestionDayActivity
import com.alvaza.chatroom.app.main.dialog.CancelChallengeDialog
import com.alvaza.chatroom.app.main.dialog.QuestionFinishDialog
import com.bramerel.app.main.setting.SettingActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testsupport.await
import testsupport.startStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/** The quiz screens against the backend stand-in (strength 20, a round costs 5; brain power 10, a question 1). */
@RunWith(RobolectricTestRunner::class)
class QuizTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Advances the paused main looper by ms and runs every task due in that span; with the default
     * 0 it runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))


    /**
     * Posts to the quiz path, with an "amount" form field only when one is given, and returns the
     * response's "data" object; a reply without it throws and fails the test.
     */
    private fun quiz(path: String, amount: Int? = null): JSONObject = JSONObject(getResponseString(
        ObjectFactory.getInstance().createInstance(HttpClient::class.java)
            .post(ApiConfig.api("/api/v1/quiz/$path"), amount?.let { mapOf("amount" to "$it") }, null))).getJSONObject("data")

    /**
     * A fixed two-question round, so tests know the right rows: row 1 for the first question, row
     * 0 for the second.
     */
    private val round = DayAnswerListBean(listOf(
        RequestionDayBean("一年有几个季节？", "A.两个", "B.四个", "C.六个", answer = "B"),
        RequestionDayBean("太阳从哪边升起？", "A.东边", "B.西边", answer = "A")), 2)

    private fun day() = Robolectric.buildActivity(QuestionDayActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), QuestionDayActivity::class.java).putExtra("data", round)).setup().get()

    /**
     * idle() first lets pending adapter and layout work run so the holder at i is bound; the !!
     * fails the test when it is not.
     */
    private fun RecyclerView.row(i: Int): View {
        idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.bg() = shadowOf(background).createdFromResId

    /**
     * 500 ms of clock after each tap covers the pause before the next question, so consecutive
     * taps land on consecutive questions.
     */
    private fun QuestionDayActivity.answer(vararg rows: Int) = rows.forEach { viewBinding.rvQuestionAnswer.row(it).performClick(); idle(500) }

    @Test
    fun quizTabOpensTheDailyRoundTheBrainQuizAndSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_day_quiz)!!.performClick()
        // The daily round is fetched from the server before the activity starts, so the started
        // intent is awaited. Its three questions and strength dropping from 20 to 15 show that one
        // paid round was fetched.
        val started = await { shadowOf(main).nextStartedActivity }
        assertEquals(QuestionDayActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getParcelableExtra<DayAnswerListBean>("data")!!.list.size)
        assertEquals(15, quiz("strength/get").getInt("cur_strength"))
        main.findViewById<View>(R.id.btn_brain_quiz)!!.performClick()
        assertEquals(BrainQuestionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.btn_setting)!!.performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.btn_font_size)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun roundAnsweredRightAndWrongEndsInTheScore() {
        val a = day()
        val rows = a.viewBinding.rvQuestionAnswer
        assertEquals("第1/2题", a.viewBinding.currentIndex.text.toString())
        assertEquals("B.四个", (rows.row(1).findViewById<TextView>(R.id.tv_question_title))!!.text.toString())
        rows.row(1).performClick()
        assertEquals(R.drawable.bg_question_contetn_green, rows.row(1).bg())
        // touches are blocked for 500 ms: this tap on row 0 is not taken
        val r = rows.row(0).let { IntArray(2).also(it::getLocationInWindow) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            assertTrue(a.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, r[0] + 5f, r[1] + 5f, 0)))
        }
        // At 499 ms the screen still shows question 1; the next 1 ms reaches the 500 ms mark,
        // where question 2 loads and the score counts the first answer.
        idle(499)
        assertEquals("第1题", a.viewBinding.tvQuestionNum.text.toString())
        idle(1)
        assertEquals("太阳从哪边升起？", a.viewBinding.tvQuestionTitle.text.toString())
        assertEquals("答对1题", a.viewBinding.correctAnswerNumber.text.toString())
        // a wrong tap shows the right row as well
        assertEquals(R.drawable.bg_question_contetn, rows.row(0).bg())
        // Row 1 is wrong for the second question, so it turns red while row 0 is marked green.
        rows.row(1).performClick()
        assertEquals(R.drawable.bg_question_contetn_red, rows.row(1).bg())
        assertEquals(R.drawable.bg_question_contetn_green, rows.row(0).bg())
        idle(500)
        // The last answer opens the finish dialog after the same 500 ms, reporting one right out
        // of two.
        val dialog = ShadowDialog.getLatestDialog() as QuestionFinishDialog
        assertEquals("本轮答对1题", dialog.viewBinding.answerResult.text.toString())
    }

    @Test
    fun countdownTurnsShortAtFiveSecondsAndATimeoutMovesOn() {
        val a = day()
        // The countdown reads 15 minus the whole seconds gone: at 9.5 s it shows 15 − 9 = 6, at
        // 10.5 s it shows 5.
        idle(9_500)
        assertEquals("6", a.viewBinding.countDownView.text.toString())
        assertEquals(R.drawable.ic_answer_count_down_bg, a.viewBinding.countDownBg.bg())
        idle(1_000)
        // started twice at launch, yet one countdown runs
        assertEquals("5", a.viewBinding.countDownView.text.toString())
        assertEquals(R.drawable.ic_answer_challenge_challenging_count_down_deficiency_of_time_bg, a.viewBinding.countDownBg.bg())
        // Five more seconds brings the clock to 15.5 s, past the 15 s limit. The question counts
        // as missed, question 2 loads, and the countdown restarts at 15 with its normal
        // background.
        idle(5_000)
        assertEquals("第2题", a.viewBinding.tvQuestionNum.text.toString())
        assertEquals("答对0题", a.viewBinding.correctAnswerNumber.text.toString())
        assertEquals("15", a.viewBinding.countDownView.text.toString())
        assertEquals(R.drawable.ic_answer_count_down_bg, a.viewBinding.countDownBg.bg())
    }

    @Test
    fun nextRoundNeedsFiveStrength() {
        val a = day()
        // Right then wrong ends the locally supplied round, which cost no strength; the finish
        // dialog's next button then asks the server for a new round.
        a.answer(1, 0)
        (ShadowDialog.getLatestDialog() as QuestionFinishDialog).viewBinding.nextButton.performClick()
        // The new round has three questions and a reset score, and it is the only one charged so
        // far: 20 − 5 = 15.
        await { a.viewBinding.currentIndex.text.toString().takeIf { it == "第1/3题" } }
        assertEquals("答对0题", a.viewBinding.correctAnswerNumber.text.toString())
        assertEquals(15, quiz("strength/get").getInt("cur_strength"))
        // Spending 11 leaves 4, below the 5 a round costs. After all three answers, asking for
        // another round finishes the activity with the low-strength toast and no charge, so
        // strength stays at 4.
        quiz("strength/use", 11)
        a.answer(0, 0, 0)
        (ShadowDialog.getLatestDialog() as QuestionFinishDialog).viewBinding.nextButton.performClick()
        await { a.takeIf { it.isFinishing } }
        assertEquals(a.getString(R.string.answer_challenge_hyposthenia_hint), ShadowToast.getTextOfLatestToast())
        assertEquals(4, quiz("strength/get").getInt("cur_strength"))
    }

    @Test
    fun leavingAsksFirstThenRefreshesStrength() {
        val controller = Robolectric.buildActivity(QuestionDayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), QuestionDayActivity::class.java).putExtra("data", round)).setup()
        val a = controller.get()
        // Back press and iv_back both open CancelChallengeDialog: cancel closes it and keeps the
        // activity, confirm finishes it.
        a.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as CancelChallengeDialog
        assertEquals(a.getString(R.string.answer_title), dialog.viewBinding.tvTitle.text.toString())
        dialog.viewBinding.btnCancel.performClick()
        assertFalse(dialog.isShowing || a.isFinishing)
        a.viewBinding.ivBack.performClick()
        dialog = ShadowDialog.getLatestDialog() as CancelChallengeDialog
        dialog.viewBinding.btnConfirm.performClick()
        assertTrue(a.isFinishing)
        var strength: StrengthBean? = null
        // The listener is registered before destroy, because destroying the activity triggers a
        // strength refresh whose result comes back through it; it reports the full 20, since no
        // round was charged.
        ObjectFactory.getInstance().createInstance(IPhysicalPowerMgr::class.java).addListener(object : IPhysicalPowerListener {
            override fun onStrengthResult(physical: StrengthBean) { strength = physical }
        })
        controller.destroy()
        assertEquals(20, await { strength }.cur_strength)
    }

    private fun brain(): BrainQuestionActivity {
        val b = Robolectric.buildActivity(BrainQuestionActivity::class.java).setup().get()
        // Waits until the questions have loaded and the progress dialog is gone before any tap.
        return await { b.takeIf { it.answerList.isNotEmpty() && !it.progressDialog.isShowing } }
    }

    private fun BrainQuestionActivity.tap(vararg cells: Int) = cells.forEach { viewBinding.rvBrain.row(it).performClick() }

    private fun BrainQuestionActivity.start() {
        viewBinding.btnStart.performClick()
        // Starting a question goes through the server and costs one power (10 → 9), so start waits
        // for the progress dialog to close again.
        await { progressDialog.takeIf { !it.isShowing } }
    }

    @Test
    fun brainQuestionsAreSolvedCellByCellWhilePowerLasts() {
        val b = brain()
        b.start()
        assertEquals(View.GONE, b.viewBinding.readyCover.visibility)
        await { quiz("brain/power").getInt("power").takeIf { it == 9 } }
        // 天下 from 下 天 人 地: a wrong cell turns red, then all starts over
        b.tap(1, 2)
        assertEquals(R.drawable.bg_question_contetn_red_18, b.viewBinding.rvBrain.row(2).findViewById<View>(R.id.tv_option)!!.bg())
        assertEquals(View.VISIBLE, b.viewBinding.rvBrain.row(2).findViewById<View>(R.id.iv_err_hint)!!.visibility)
        idle(1000)
        assertEquals("", b.viewBinding.tvAnswer.text.toString())
        assertEquals(View.INVISIBLE, b.viewBinding.rvBrain.row(2).findViewById<View>(R.id.iv_err_hint)!!.visibility)
        // Cells 1 then 0 solve the first question: currentStep becomes 1, the score shows one, and
        // the ready cover returns for the next start.
        b.tap(1, 0)
        assertEquals(1, b.currentStep)
        assertEquals("答对1题", b.viewBinding.tvStep.text.toString())
        assertEquals(View.VISIBLE, b.viewBinding.readyCover.visibility)
        // 山水 from 水 火 山 石 is the last loaded one: solving it fetches the next page, and the
        // answer arrays are rebuilt for the whole list
        b.start()
        b.tap(2, 0)
        // Solving the last loaded question fetches another page in the background; the wait ends
        // once the list holds three and loading is done.
        await { b.takeIf { it.mResources.list.size == 3 && !it.progressDialog.isShowing } }
        // answerList holds, for each question, the cell positions of the right answer in tap
        // order.
        assertEquals(listOf(listOf(1, 0), listOf(2, 0), listOf(2, 1)), b.answerList)
        assertEquals(listOf("天下", "山水", "日月"), b.userAnswers)
        b.start()
        b.tap(2, 1)
        // Solving the third question with nothing more to load finishes the activity with the
        // all-done toast.
        await { b.takeIf { it.isFinishing } }
        assertEquals(b.getString(R.string.quiz_all_done), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noPowerShowsTheHint() {
        // Spending all 10 power first makes start refuse: a low-power toast, the cover stays up
        // and its hint changes.
        quiz("brain/power/use", 10)
        val b = brain()
        b.start()
        assertEquals(b.getString(R.string.answer_challenge_hyposthenia_hint), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, b.viewBinding.readyCover.visibility)
        assertEquals(b.getString(R.string.quiz_no_power), b.viewBinding.tvReadyHint.text.toString())
    }
}
