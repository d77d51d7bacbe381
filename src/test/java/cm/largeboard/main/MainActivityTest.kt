/*
 * Launches MainActivity through Robolectric and checks its tab bar, policy and permission dialogs,
 * back-press exit timing, shortcut links, tab-change bus events and font size. Outcomes are read
 * from ShadowLog tags (EventLog, AdManager, ConfigMgr), ShadowDialog and ShadowToast, and the
 * activity shadow's started intents. Static dialog flags are reset before each test so one test's
 * open dialog cannot block another.
 */
package cm.largeboard.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.util.PermissionUtils
import cm.largeboard.R
import cm.largeboard.main.search.SearchActivity
import cm.largeboard.utils.Bus
import cm.largeboard.utils.TextSizeUtils
import cm.largeboard.utils.UtilsPermission
import com.bramerel.app.main.setting.SettingActivity
import idiom.core.base.setting.SettingHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// Instrumenting the screen's package lets its System.currentTimeMillis() follow the test clock.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["cm.largeboard.main"])
class MainActivityTest {

    @Before
    fun noDialogLeftOpen() {
        // A dialog left unanswered by an earlier test would keep turning requests away.
        UtilsPermission.setPermissionDialogShowing(false)
        // The Picture tab's feature guide would show over the dialogs these tests read.
        com.bramerel.app.main.dialog.HotGuideDialog.guideType = -1
    }

    /**
     * Without a link this is a plain MAIN intent. With one, it becomes ACTION_VIEW with that data
     * URI, as a shortcut would arrive. setup takes the activity to resumed.
     */
    private fun launch(link: String? = null): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("cm.largeboard", MainActivity::class.java.name)
        link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The screen logs analytic event names as messages under the EventLog tag; this returns them
     * all in order.
     */
    private fun events() = ShadowLog.getLogsForTag("EventLog").map { it.msg }

    /**
     * The cast fails if the newest dialog is not an appcompat AlertDialog, so the helper only fits
     * the screen's own alert dialogs.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun clickTab(activity: MainActivity, index: Int) {
        activity.viewBinding.tabLayout.getChildAt(index).performClick()
        // Idling lets the posted page switch or dialog run before the caller asserts.
        idle()
    }

    @Test
    fun tabBarShowsOneTabPerPage() {
        val tabs = launch().viewBinding.tabLayout
        // Seven tabs in this fixed order, with the first selected at launch.
        assertEquals(listOf("Video", "Picture", "Sports", "Quiz", "Matting", "Stickers", "Quotes"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        assertTrue(tabs.getChildAt(0).isSelected)
    }

    @Test
    fun tabClickSwitchesPageAndLogsItsType() {
        val activity = launch()
        clickTab(activity, 2)
        assertEquals(2, activity.viewBinding.viewPager.currentItem)
        assertTrue(activity.viewBinding.tabLayout.getChildAt(2).isSelected)
        // Tab 2 logs sports_click and tab 1 logs picture_click.
        assertTrue("sports_click" in events())
        clickTab(activity, 1)
        assertTrue("picture_click" in events())
    }

    @Test
    fun tabClickAsksPolicyOnceThenPermissionsThenInitialises() {
        val activity = launch()
        clickTab(activity, 1)
        assertEquals(activity.getString(R.string.policy_dialog_text), latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button records agreement, after which the screen goes on to the system
        // permission request checked next.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(PermissionUtils.isPolicyAgreed())

        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.READ_EXTERNAL_STORAGE in request.requestedPermissions)
        // Robolectric does not answer a permission request by itself. The grant on the application
        // shadow makes later permission checks pass, and the result is then delivered by hand with
        // every permission granted.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        // Initialisation is seen only through the AdManager and ConfigMgr log lines it writes.
        assertTrue(ShadowLog.getLogsForTag("AdManager").any { it.msg.contains("(init)") })
        assertTrue(ShadowLog.getLogsForTag("ConfigMgr").isNotEmpty())
    }

    @Test
    fun agreedPolicyGoesStraightToThePermissionDialog() {
        // With agreement already stored, the first click skips the policy dialog.
        PermissionUtils.setPolicyAgreed(true)
        val activity = launch()
        clickTab(activity, 1)
        assertEquals(activity.getString(R.string.permission_dialog_text), latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Refused: no system request, and the next click asks again.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        clickTab(activity, 2)
        // A click on a different tab also shows the permission dialog again.
        assertTrue(latestDialog().isShowing)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val activity = launch()
        // The test clock starts near zero; the wall clock never does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // 2.5 s later is past the two-second window, so this press counts as a new first press and
        // does not finish.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // 1.5 s after that is inside the window, so the activity finishes and the exit ad is
        // logged.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("AdManager").any { it.msg.startsWith("show page_ad_exit") })
    }

    @Test
    fun shortcutLinksOpenTheirTabOrScreen() {
        // The tab link opens page 1; the novel link leaves the pager on page 0.
        assertEquals(1, launch("largeboard://shortcut/tab").viewBinding.viewPager.currentItem)
        assertEquals(0, launch("largeboard://shortcut/novel").viewBinding.viewPager.currentItem)
        for ((link, title) in listOf("search" to R.string.search_title, "weather" to R.string.weather_title)) {
            // The search and weather links start another screen. It is built from the started
            // intent to check its action bar title and that the bar shows.
            val started = shadowOf(launch("largeboard://shortcut/$link")).nextStartedActivity
            val screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<AppCompatActivity>, started).setup().get()
            assertEquals(screen.getString(title), screen.supportActionBar!!.title)
            assertTrue(screen.supportActionBar!!.isShowing)
        }
        assertEquals(SearchActivity::class.java.name,
            shadowOf(launch("largeboard://shortcut/search")).nextStartedActivity.component!!.className)
    }

    @Test
    fun changeTabEventSwitchesOnlyToAConfiguredTab() {
        val activity = launch()
        // Index 2 switches the page. 7 is past the last of the seven tabs (0 to 6), -1 is negative
        // and "1" is a string, so none of these moves it from 2.
        Bus.post("event_change_tab", 2)
        idle()
        assertEquals(2, activity.viewBinding.viewPager.currentItem)
        Bus.post("event_change_tab", 7)
        Bus.post("event_change_tab", -1)
        Bus.post("event_change_tab", "1")
        idle()
        assertEquals(2, activity.viewBinding.viewPager.currentItem)
    }

    @Test
    fun settingHelperReachesOnlyTheLiveScreen() {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("cm.largeboard", MainActivity::class.java.name)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // recreate gives a new activity instance, and SettingHelper must reach this live one.
        val activity = controller.recreate().get()
        SettingHelper.onSettingClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // nextStartedActivity consumes the intent it returns, so the null shows exactly one screen
        // was started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        val shown = ShadowDialog.getShownDialogs().size
        SettingHelper.onFontSizeClick()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        // Walks the dialog's context through ContextWrapper base contexts to confirm it was
        // created on the recreated activity.
        assertTrue(activity in generateSequence(latestDialog().context) { (it as? android.content.ContextWrapper)?.baseContext })
    }

    @Test
    fun fontSizeChoiceReachesTheOpenTabs() {
        // Starts at scale 1 so the 1.4 ratio below holds for both the tab bar and the page.
        TextSizeUtils.setFontScale(1f)
        val activity = launch()
        idle()
        val mainTab = activity.viewBinding.tabLayout.getChildAt(0) as TextView
        // The first tv_tab_text in the view tree, inside the open page, so the change must reach
        // page content as well as the tab bar.
        val videoTab = activity.findViewById<TextView>(R.id.tv_tab_text)!!
        val before = mainTab.textSize to videoTab.textSize
        SettingHelper.onFontSizeClick()
        // List item 2; both sizes must grow by a factor of 1.4, within 0.5 px.
        latestDialog().listView.performItemClick(null, 2, 2)
        idle()
        assertEquals(before.first * 1.4f, mainTab.textSize, 0.5f)
        assertEquals(before.second * 1.4f, videoTab.textSize, 0.5f)
    }
}
