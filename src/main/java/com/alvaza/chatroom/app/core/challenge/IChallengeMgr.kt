/*
 * Pairs the round request with its listener. requestDayAnswerList returns nothing, and its outcome
 * arrives through one of the two callbacks.
 */
package com.alvaza.chatroom.app.core.challenge

import cm.lib.core.`in`.ICMObserver
import com.alvaza.chatroom.app.bean.DayAnswerListBean

interface IChallengeListener {
    fun onDayAnswerListFailed()
    fun onDayAnswerListSuccess(mDayAnswerListBean: DayAnswerListBean)
}

/** Daily-quiz rounds: each request spends a round's strength, then loads the next questions. */
interface IChallengeMgr : ICMObserver<IChallengeListener> {
    fun requestDayAnswerList()
}
