/*
 * A singleton, created with its companion, whose report logs the fixed event "template_lock_show"
 * through EventLog.
 */
package base.photo.app.stats

import lib.common.log.EventLog

/** Counts a locked template shown with its see-video cover. */
class StatsHelper private constructor() {
    fun report() = EventLog.log("template_lock_show")

    companion object {
        @JvmStatic
        val instance = StatsHelper()
    }
}
