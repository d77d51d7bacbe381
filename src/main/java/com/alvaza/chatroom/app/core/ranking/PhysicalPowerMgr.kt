/*
 * Fetches the strength through requestBean and broadcasts it through CMObserver.
 */
package com.alvaza.chatroom.app.core.ranking

import cm.lib.core.im.CMObserver
import com.alvaza.chatroom.app.bean.StrengthBean
import com.alvaza.chatroom.app.core.requestBean

class PhysicalPowerMgr : CMObserver<IPhysicalPowerListener>(), IPhysicalPowerMgr {
    /** Listeners hear only of a strength the server gave. */
    override fun requestStrength() = requestBean<StrengthBean>("/api/v1/quiz/strength/get") { bean ->
        bean?.data?.let { strength -> notifyListener { it.onStrengthResult(strength) } }
    }
}
