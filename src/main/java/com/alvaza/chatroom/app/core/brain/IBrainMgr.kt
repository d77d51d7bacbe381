package com.alvaza.chatroom.app.core.brain

import i.f.b.a.f.g.BrainCallback

/** The brain quiz's server side: its power meter and its question pages. */
interface IBrainMgr {
    fun requestPower(callback: BrainCallback)
    fun usePower(amount: Int)
    fun requestQuestions(page: Int, callback: BrainCallback)
}
