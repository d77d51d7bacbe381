/*
 * Builds the four-column option grid for BrainQuestionActivity and links each tap to answer
 * checking. Correct taps extend tvAnswer until its length matches the current question's
 * answerList entry, then advance. Wrong taps show an error state and schedule a reset.
 */
package com.alvaza.chatroom.app.main.brain

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.util.ScreenUtils
import com.alvaza.chatroom.app.R
import i.f.b.a.i.a.BrainQuestionAdapter
import i.f.b.a.k.SpacingItemDecoration

fun BrainQuestionActivity.setupRecycler(answers: ArrayList<java.util.ArrayList<Int>>) {
    layoutManager = GridLayoutManager(this@setupRecycler, 4)
    viewBinding.rvBrain.layoutManager = layoutManager
    // The gap is the screen width left after subtracting 108dp and 176dp, split three ways. For
    // example, 1080px minus 324px and 528px gives 76px. The same value is used as both the
    // vertical and the horizontal spacing.
    val itemWidth = (ScreenUtils.getScreenWidth(this@setupRecycler)
            - ScreenUtils.dpToPx(this@setupRecycler, 108f)
            - ScreenUtils.dpToPx(this@setupRecycler, 176f)) / 3
    viewBinding.rvBrain
        .addItemDecoration(
            SpacingItemDecoration(
                vtSpace = itemWidth,
                hzSpace = itemWidth,
                spanCount = 4
            )
        )
    viewBinding.rvBrain.adapter =
        BrainQuestionAdapter { content, mViewBinding, position ->
            if (checkAnswer(position)) {
                mViewBinding.tvOption.setBackgroundResource(R.drawable.bg_question_contetn_green_18)
                mViewBinding.tvOption.setTextColor(ContextCompat.getColor(this@setupRecycler, R.color.white))
                mViewBinding.ivErrHint.visibility = View.INVISIBLE
                viewBinding.tvAnswer.text = "${viewBinding.tvAnswer.text}$content"
                // answerList holds one option index per matching answer character, so equal length
                // means every needed option has been picked.
                if (viewBinding.tvAnswer.text.length == answerList[currentQuestion].size) {
                    currentStep++
                    goToNext()
                }
            } else {
                mViewBinding.tvOption.setBackgroundResource(R.drawable.bg_question_contetn_red_18)
                mViewBinding.tvOption.setTextColor(ContextCompat.getColor(this@setupRecycler, R.color.white))
                mViewBinding.ivErrHint.visibility = View.VISIBLE
                resetAfterDelay(1000L)
            }
        }
    refreshQuestion()
}
