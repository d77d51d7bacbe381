/*
 * Labels a timestamp by its calendar day in the default time zone.
 */
package core.studio.app.util

import android.content.Context
import com.bramerel.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The label of the day a photo was taken: today, yesterday, or the date. */
object TimeFormatter {
    @JvmStatic
    fun format(context: Context, time: Long): String {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val today = Calendar.getInstance()
        // Year and day of year together identify a day.
        fun sameDay(a: Calendar, b: Calendar) = a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        if (sameDay(day, today)) return context.getString(R.string.today)
        // Calendar rolls back over year ends, so on the first day of a year "yesterday" is the
        // last day of the year before.
        today.add(Calendar.DAY_OF_YEAR, -1)
        if (sameDay(day, today)) return context.getString(R.string.yesterday)
        // Any other day, future days included, is shown as year-month-day.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.time)
    }
}
