/*
 * Covers the Sports tab, opened through MainActivity's third tab as a user would. It runs the
 * detail timer, the sport choice screen, the records list, and the ext helpers for formatting, day
 * keys and rice equivalents. main holds the MainActivity controller set by sportsTab. exercise,
 * openSettings, close and shownRows all work on it, so sportsTab must run first in each test. The
 * database is closed before every test.
 */
package cm.largeboard.main.sports

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cm.largeboard.R
import cm.largeboard.core.db.HousWorkEntity
import cm.largeboard.core.db.RunningEntity
import cm.largeboard.core.db.SportsAppDatabase
import cm.largeboard.core.db.YogaEntity
import cm.largeboard.main.MainActivity
import cm.largeboard.main.sports.ext.currentDateInfo
import cm.largeboard.main.sports.ext.day7DateInfo
import cm.largeboard.main.sports.ext.day7TimeAndCalorie
import cm.largeboard.main.sports.ext.eatRice
import cm.largeboard.main.sports.ext.formatCalorie
import cm.largeboard.main.sports.ext.formatSportsTime
import cm.largeboard.main.sports.ext.get7daysKey
import cm.largeboard.utils.UtilsPermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import com.bramerel.app.main.setting.SettingActivity
import lib.shared.config.AppPermissions
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SportsTest {
    /**
     * Set by sportsTab; later helpers read the intents this activity started and deliver results
     * back to it.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun reset() {
        // No database instance opened in an earlier test is carried into this one; getInstance
        // opens it again when needed.
        SportsAppDatabase.close()
        UtilsPermission.setPermissionDialogShowing(false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the Sports tab the way the user does. */
    private fun sportsTab(): SportsFragment {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("cm.largeboard", MainActivity::class.java.name)
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        main.get().viewBinding.tabLayout.getChildAt(2).performClick()
        idle()
        // single() fails unless exactly one SportsFragment is attached after the tab click.
        return main.get().supportFragmentManager.fragments.filterIsInstance<SportsFragment>().single()
    }

    private fun exercise(seconds: Long) {
        // Built from the intent the tab's button just started, which must be the running detail
        // screen.
        val detail = Robolectric.buildActivity(SportsDetailActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        assertEquals("跑步", detail.findViewById<TextView>(R.id.tv_detail_title)!!.text.toString())
        detail.findViewById<View>(R.id.btn_timer)!!.performClick()
        // Advancing the looper clock by the given seconds is what the timer counts between the
        // start and stop clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        detail.findViewById<View>(R.id.btn_timer)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)) // stopped: not counted
        assertEquals(formatSportsTime(seconds), detail.findViewById<TextView>(R.id.tv_timer)!!.text.toString())
        detail.findViewById<View>(R.id.btn_finish)!!.performClick()
        assertTrue(detail.isFinishing)
        // The tab must show the new totals after this pause and resume.
        main.pause().resume()
        idle()
    }

    @Test
    fun exerciseAddsToTodayAndTurnsTheButtonToContinue() {
        val b = sportsTab().viewBinding
        assertEquals("去锻炼", b.runningButton.text.toString())
        // Cuts the bowl count out of the sentence around it.
        assertEquals("0碗", b.riceText.text.toString().substringAfter("吃了 ").substringBefore(" 米饭"))
        b.runningButton.performClick()
        exercise(90)
        b.runningButton.performClick()
        exercise(30)
        // Running burns 10 kcal a minute: 120 s give 20 kcal, today and over 7 days.
        assertEquals(listOf("120", "20.00", "120", "20.00"),
            listOf(b.sportTimeText, b.sportConsumeText, b.sportTime7Text, b.sportConsume7Text).map { it.text.toString() })
        assertEquals("继续锻炼", b.runningButton.text.toString())
        assertEquals("去锻炼", b.yogaButton.text.toString())
        // 20 kcal is below 116, so the text reads less than half a bowl (compare
        // riceBowlsByTodaysCalories).
        assertEquals("相当于吃了 不到半碗 米饭", b.riceText.text.toString())
    }

    @Test
    fun fontSizeAndSettingsEntries() {
        val b = sportsTab().viewBinding
        b.fontSizeText.performClick()
        assertTrue(ShadowLog.getLogsForTag("EventLog").any { it.msg == "font_size_click" })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val before = b.runningButton.textSize
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        idle()
        // Item 2 scales the button text by 1.4, and item 0 then brings it back to the starting
        // size.
        assertEquals(before * 1.4f, b.runningButton.textSize, 0.5f)
        b.fontSizeText.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        assertEquals(before, b.runningButton.textSize, 0.5f)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*AppPermissions.VALUE_PERMISSIONS)
        b.settingIcon.performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    /**
     * The intent MainActivity started for a result, kept so close can answer it.
     */
    private lateinit var request: Intent

    private fun openSettings(): SportsSettingActivity {
        sportsTab().viewBinding.mySportText.performClick()
        request = shadowOf(main.get()).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SportsSettingActivity::class.java, request).setup().get().also { idle() }
    }

    private fun close(setting: SportsSettingActivity) {
        setting.finish()
        // Hands the settings screen's result code back to MainActivity, as the framework would on
        // finish, with no data intent.
        shadowOf(main.get()).receiveResult(request, shadowOf(setting).resultCode, null)
        idle()
    }

    private fun shownRows(): List<Boolean> {
        val b = main.get().supportFragmentManager.fragments.filterIsInstance<SportsFragment>().single().viewBinding
        // Rows in the same order as option checkboxes 1 to 6.
        return listOf(b.runningLayout, b.houseworkLayout, b.yogaLayout, b.taijiLayout, b.badmintonLayout, b.squareDanceLayout)
            .map { it.visibility == View.VISIBLE }
    }

    @Test
    fun chosenSportsAloneAreShownAndNoneChosenShowsAll() {
        var setting = openSettings()
        setting.viewBinding.optionCheckBox1.performClick()
        setting.viewBinding.optionCheckBox3.performClick()
        close(setting)
        // Checking options 1 and 3 leaves only the running and yoga rows visible.
        assertEquals(listOf(true, false, true, false, false, false), shownRows())

        setting = openSettings()
        // Reopening keeps both the rows and the checkboxes as they were chosen.
        assertEquals(listOf(true, false, true, false, false, false), shownRows())
        val b = setting.viewBinding
        assertEquals(listOf(true, false, true, false, false, false),
            listOf(b.optionCheckBox1, b.optionCheckBox2, b.optionCheckBox3, b.optionCheckBox4, b.optionCheckBox5, b.optionCheckBox6).map { it.isChecked })
        b.resetButton.performClick()
        idle()
        assertTrue(!b.optionCheckBox1.isChecked && !b.optionCheckBox3.isChecked)
        close(setting)
        // Reset unchecks everything, and with nothing chosen all six rows show again.
        assertEquals(List(6) { true }, shownRows())
    }

    @Test
    fun recordsListDaysWithTimeLabelledIncludingTheSeventh() {
        // Index 0 is today and index 6 is six days ago, the same order as formatsAndDayKeys
        // checks.
        val dates = get7daysKey("yyyy-MM-dd")
        val db = SportsAppDatabase.getInstance()
        db.runningDao.save(RunningEntity(dates[0], 60, 10.0))
        db.housWorkDao.save(HousWorkEntity(dates[3], 0, 5.0)) // calories without time: not listed
        // 3725 s is shown as 01:02:05 and 8.5 kcal as 8.50.
        db.yogaDao.save(YogaEntity(dates[6], 3725, 8.5))
        sportsTab().viewBinding.sevenDayInfo.performClick()
        val records = Robolectric.buildActivity(SportRecordActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        idle()
        val rl = records.findViewById<RecyclerView>(R.id.rl)!!
        val rows = (0 until rl.childCount).map { i ->
            listOf(R.id.tv_record_label, R.id.tv_record_total).map { rl.getChildAt(i).findViewById<TextView>(it)!!.text.toString() }
        }
        // Only days with time are listed: today's row gets its fixed label and the seventh day its
        // month-day key.
        assertEquals(listOf(listOf("今日", "共 00:01:00，消耗 10.00 千卡"),
            listOf(get7daysKey("MM月dd日")[6], "共 01:02:05，消耗 8.50 千卡")), rows)
    }

    @Test
    fun formatsAndDayKeys() {
        // Always two decimals; the expected values pin the rounding, with 0.125 giving 0.13 but
        // 1.005 giving 1.00.
        assertEquals(listOf("2.50", "0.13", "1.00", "0.00"), listOf(2.5, 0.125, 1.005, 0.0).map { formatCalorie(it) })
        // Hours are not wrapped at 24, so 360000 s gives 100:00:00.
        assertEquals(listOf("00:00:00", "01:02:05", "100:00:00"), listOf(0L, 3725L, 360000L).map { formatSportsTime(it) })
        val keys = get7daysKey("yyyy-MM-dd")
        // Keys run backward from today and use the same ISO form as LocalDate.toString.
        assertEquals((0L..6L).map { LocalDate.now().minusDays(it).toString() }, keys)
    }

    @Test
    fun riceBowlsByTodaysCalories() {
        val fragment = sportsTab()
        // Thresholds: 0 gives zero bowls, 0.5 and 115.9 under half, 116 one bowl, 348 two bowls.
        val rice = listOf(0.0, 0.5, 115.9, 116.0, 348.0).map {
            fragment.eatRice(it, fragment.viewBinding)
            fragment.viewBinding.riceText.text.toString().substringAfter("吃了 ").substringBefore(" 米饭")
        }
        assertEquals(listOf("0碗", "不到半碗", "不到半碗", "1碗", "2碗"), rice)
    }

    @Test
    fun emptyDatabaseGivesZeroRecords() {
        // On an empty database, today still yields six zero records dated today.
        val today = currentDateInfo()
        assertEquals(6, today.size)
        assertTrue(today.all { it.time == 0L && it.calorie == 0.0 && it.date == LocalDate.now().toString() })
        val week = day7DateInfo()
        // Each of the six weekly lists holds a single entry, and the totals come to zero.
        assertEquals(List(6) { 1 }, week.map { it.size })
        assertEquals(Pair(0L, 0.0), day7TimeAndCalorie(week))
        // A record screen built without an intent yields no rows.
        assertEquals(emptyList<SportsRecordData>(), Robolectric.buildActivity(SportRecordActivity::class.java).setup().get().handle7DayData())
    }
}
