/*
 * A lazily created singleton that forwards event names to EventLog; logShow sends the fixed name
 * "show".
 */
package base.support.kit.stat

import lib.common.log.EventLog

/** Reports the clip editor's events (mode picks, preview, save, screen shown) to the analytics log. */
class StatLogger private constructor() {
    fun log(event: String) = EventLog.log(event)

    fun logShow() = EventLog.log("show")

    companion object {
        @JvmStatic
        val logger by lazy { StatLogger() }
    }
}
