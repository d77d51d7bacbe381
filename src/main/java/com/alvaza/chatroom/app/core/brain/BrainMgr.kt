/*
 * Implements IBrainMgr on top of requestBean and reports results to the BrainCallback it is given.
 */
package com.alvaza.chatroom.app.core.brain

import com.alvaza.chatroom.app.bean.BrainPowerBean
import com.alvaza.chatroom.app.bean.BrainQuestionList
import com.alvaza.chatroom.app.core.requestBean
import i.f.b.a.f.g.BrainCallback

class BrainMgr : IBrainMgr {
    /**
     * The data reaches getPhysicalSuccess whatever the code is. When there is no data, no callback
     * method runs.
     */
    override fun requestPower(callback: BrainCallback) = requestBean<BrainPowerBean>("$BRAIN/power") { bean ->
        bean?.data?.let { callback.getPhysicalSuccess(it) }
    }

    /**
     * The reply is ignored, because BrainPowerBean.consume has already lowered the local count.
     */
    override fun usePower(amount: Int) = requestBean<BrainPowerBean>("$BRAIN/power/use", mapOf("amount" to amount)) {}

    /**
     * A page counts only when code is 1 and data is present. Every other outcome calls
     * getQuestionFail.
     */
    override fun requestQuestions(page: Int, callback: BrainCallback) =
        requestBean<BrainQuestionList>("$BRAIN/questions", mapOf("page" to page)) { bean ->
            bean?.data?.takeIf { bean.code == 1 }?.let { callback.getQuestionSuccess(it) } ?: callback.getQuestionFail()
        }

    companion object {
        const val BRAIN = "/api/v1/quiz/brain"
    }
}
