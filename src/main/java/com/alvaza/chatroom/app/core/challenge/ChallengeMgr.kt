/*
 * Runs a daily-quiz round as two chained calls. It first spends ROUND_COST strength and, only if
 * that succeeds, fetches the current page. Each request ends with every listener hearing either
 * the failure or the round.
 */
package com.alvaza.chatroom.app.core.challenge

import cm.lib.core.im.CMObserver
import com.alvaza.chatroom.app.bean.DayAnswerListBean
import com.alvaza.chatroom.app.bean.StrengthBean
import com.alvaza.chatroom.app.core.requestBean

class ChallengeMgr : CMObserver<IChallengeListener>(), IChallengeMgr {
    /** The server's question pages are walked round by round, from the first again after the last. */
    private var page = 1

    /**
     * Every registered listener hears the outcome, including listeners that did not make the
     * request. QuizFragment filters these with its waiting flag.
     */
    override fun requestDayAnswerList() {
        // A refused spend (not enough strength) or a failed call fails the round.
        requestBean<StrengthBean>(STRENGTH_USE, mapOf("amount" to ROUND_COST)) { spent ->
            if (spent?.code != 1) return@requestBean notifyListener { it.onDayAnswerListFailed() }
            requestBean<DayAnswerListBean>(DAY_ANSWER_LIST, mapOf("page" to page)) { bean ->
                val round = bean?.data?.takeIf { bean.code == 1 }
                if (round == null) return@requestBean notifyListener { it.onDayAnswerListFailed() }
                // Page 2 with has_next true moves to 3, while has_next false wraps back to 1. A
                // failed fetch leaves page unchanged.
                page = if (round.has_next) page + 1 else 1
                notifyListener { it.onDayAnswerListSuccess(round) }
            }
        }
    }

    companion object {
        /** Strength a round costs: QuestionDayActivity offers another round from this much on. */
        const val ROUND_COST = 5
        const val STRENGTH_USE = "/api/v1/quiz/strength/use"
        const val DAY_ANSWER_LIST = "/api/v1/quiz/day_answer/list"
    }
}
