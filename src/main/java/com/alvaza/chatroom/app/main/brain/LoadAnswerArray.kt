/*
 * Rebuilds answerList and userAnswers from a question list on the IO dispatcher. It then passes
 * the result to block on the main thread and closes the progress dialog.
 */
package com.alvaza.chatroom.app.main.brain

import com.alvaza.chatroom.app.bean.BrainQuestionList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BrainQuestionActivity.loadAnswerArray(
    mResources: BrainQuestionList,
    block: (answerList: ArrayList<java.util.ArrayList<Int>>) -> Unit
){
    withContext(Dispatchers.IO) {
        answerList.clear()
        userAnswers.clear()
        // For example, answer "AB" with options ["B","A"] yields [1, 0]. A character that matches
        // several options adds each matching index.
        mResources.list.forEachIndexed { i, question ->
            val list = ArrayList<Int>()
            // Collect the option indices that match each character of the answer
            question.answer.toCharArray().forEach { charValue ->
                question.options.forEachIndexed { index, s ->
                    if (charValue.toString() == s) list.add(index)
                }
            }
            answerList.add(i, list)
            userAnswers.add(question.answer)
        }
    }

    withContext(Dispatchers.Main) {
        block(answerList)
        progressDialog.dismiss()
    }
}
