/*
 * Strength comes from requestStrength and reaches every registered IPhysicalPowerListener rather
 * than being returned. StrengthBean carries it as cur_strength.
 */
package com.alvaza.chatroom.app.core.ranking

import cm.lib.core.`in`.ICMObserver
import com.alvaza.chatroom.app.bean.StrengthBean

interface IPhysicalPowerListener {
    fun onStrengthResult(physical: StrengthBean)
}

/** The player's strength as the server holds it (spent by quiz rounds, refilled over time there). */
interface IPhysicalPowerMgr : ICMObserver<IPhysicalPowerListener> {
    fun requestStrength()
}
