/*
 * Passes an event name straight to EventLog.log.
 */
package core.shared.app.stat

import lib.common.log.EventLog

/** Reports the cut-out screen's events to the analytics log. */
object StatHelper {
    object Sender {
        @JvmStatic
        fun report(event: String) = EventLog.log(event)
    }
}
