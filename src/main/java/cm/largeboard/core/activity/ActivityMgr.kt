/*
 * A one-field holder whose timer is reachable only through the companion's static accessors.
 */
package cm.largeboard.core.activity

import cm.lib.core.`in`.ICMTimer

/** Holds the activities' timer; MTimerProperty reads and writes it through getTimer/setTimer. */
class ActivityMgr {
    /**
     * Null until setTimer stores one.
     */
    private var mTimer: ICMTimer? = null

    companion object {
        @JvmStatic
        fun getTimer(mgr: ActivityMgr): ICMTimer? = mgr.mTimer

        @JvmStatic
        fun setTimer(mgr: ActivityMgr, timer: ICMTimer?) {
            mgr.mTimer = timer
        }
    }
}
