/*
 * Exposes ActivityMgr's mTimer as a Kotlin mutable property reference bound to one ActivityMgr;
 * get and set forward to ActivityMgr's static timer accessors.
 */
package cm.largeboard.core.activity

import cm.lib.core.`in`.ICMTimer

import kotlin.jvm.internal.MutablePropertyReference0Impl

class MTimerProperty(activityMgr: ActivityMgr) :
    MutablePropertyReference0Impl(activityMgr, ActivityMgr::class.java, "mTimer", "getMTimer()Lcm/lib/core/in/ICMTimer;", 0) {
    override fun get(): Any? {
        return ActivityMgr.getTimer(receiver as ActivityMgr)
    }

    override fun set(value: Any?) {
        ActivityMgr.setTimer(receiver as ActivityMgr, value as ICMTimer?)
    }
}
