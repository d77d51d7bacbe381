/*
 * Holds reading state for the whole process. The start time comes from the elapsed-time clock,
 * which keeps counting during sleep. After resetTiming, getReadTime returns the full time since
 * boot until startTiming is called again.
 */
package cm.largeboard.utils

import android.os.SystemClock

/** Times a stay on the novel tab. */
object NovelLogUtils {
    private var reading = false
    private var start = 0L

    fun setReading(value: Boolean) {
        reading = value
    }

    fun isReading(): Boolean = reading

    fun startTiming() {
        start = SystemClock.elapsedRealtime()
    }

    fun getReadTime(): Long = SystemClock.elapsedRealtime() - start

    fun resetTiming() {
        start = 0L
    }
}
