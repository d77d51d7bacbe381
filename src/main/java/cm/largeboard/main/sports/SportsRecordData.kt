/*
 * A mutable holder filled field by field; a new instance is an empty day with zero totals.
 */
package cm.largeboard.main.sports

import cm.largeboard.core.db.SportsItem

/** One day of the record list: its label, totals, and the six sports' rows in the tab's order. */
class SportsRecordData {
    var label: String = ""
    var totalTime: Long = 0
    var totalCalorie: Double = 0.0
    var items: List<SportsItem> = emptyList()
}
