/*
 * Queues one event name per template click and sends them to EventLog only on flush, in click
 * order, then empties the queue. For example, pic_id 12 queues template_click_12. All callers
 * share the one instance.
 */
package com.bramerel.app.helper

import com.bramerel.app.bean.HotPicBean
import lib.common.log.EventLog

/** Template clicks, sent as analytics events. */
class StatsHelper private constructor() {
    private val pending = mutableListOf<String>()

    fun onItemClick(bean: HotPicBean) {
        pending += "template_click_${bean.pic_id}"
    }

    fun flush() {
        pending.forEach { EventLog.log(it) }
        pending.clear()
    }

    companion object {
        @JvmStatic
        val instance = StatsHelper()
    }
}
