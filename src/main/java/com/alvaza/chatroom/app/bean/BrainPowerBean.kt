/*
 * Holds the server's power count and passes each spend on to IBrainMgr.usePower.
 */
package com.alvaza.chatroom.app.bean

import app.core.ObjectFactory
import com.alvaza.chatroom.app.core.brain.IBrainMgr

/** The brain quiz's power meter as the server last told it; a question costs [cost]. */
data class BrainPowerBean(var power: Int = 0, val cost: Int = 1) {
    /**
     * With the defaults this is false until the server sends a power value. Power 3 at cost 1
     * allows three consume calls.
     */
    fun isEnough(): Boolean = power >= cost

    /** Spends one question's cost, here and on the server. */
    fun consume() {
        power -= cost
        ObjectFactory.getInstance().createInstance(IBrainMgr::class.java).usePower(cost)
    }
}
