/*
 * Robolectric tests of the settings screen, each run against a StubServer started before it and
 * stopped after it. The feedback and logout tests click buttons and compare each resulting toast
 * with a string resource. They go through toastAfter, so a second click in the same test is judged
 * by its own toast, not by the one the first click left. The last test reads the switches' effect
 * back through the SettingApi that ObjectFactory creates, then checks that the font size entry
 * opens a dialog.
 */
package com.bramerel.app.main.setting

import app.core.ObjectFactory
import cm.largeboard.CmStandIn
import cm.largeboard.CmStandIn.await
import cm.largeboard.R
import com.alvaza.chatroom.app.core.setting.SettingApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private lateinit var server: StubServer
    private lateinit var activity: SettingActivity

    @Before
    fun setUp() {
        server = CmStandIn.start()
        activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /** Clicks, then waits for the next toast and gives its text. */
    private fun toastAfter(click: () -> Unit): String {
        // Taken before the click, the count lets the wait pass over a toast that an earlier click
        // already left as the latest one.
        val shown = ShadowToast.shownToastCount()
        click()
        // The lambda gives null until the toast count has grown past the one taken before the
        // click.
        return await { ShadowToast.getTextOfLatestToast().takeIf { ShadowToast.shownToastCount() > shown } }
    }

    @Test
    fun feedbackShowsTheServersResult() {
        val b = activity.viewBinding
        b.etFeedback.setText("字太小")
        b.etContact.setText("138")
        assertEquals(activity.getString(R.string.setting_feedback_sent), toastAfter { b.btnSubmit.performClick() })
        // A sent message empties the feedback box, which is why the next click sends it blank.
        assertEquals("", b.etFeedback.text.toString())
        // blank feedback goes to the server, which refuses it
        assertEquals(activity.getString(R.string.setting_feedback_failed), toastAfter { b.btnSubmit.performClick() })
    }

    @Test
    fun logoutShowsTheResult() {
        // Order matters here: the first logout is expected to succeed and the same click a second
        // time to fail.
        assertEquals(activity.getString(R.string.setting_logout_done), toastAfter { activity.viewBinding.btnLogout.performClick() })
        assertEquals(activity.getString(R.string.setting_logout_failed), toastAfter { activity.viewBinding.btnLogout.performClick() })
    }

    @Test
    fun quizSwitchesAndFontSizeEntry() {
        val quiz = ObjectFactory.getInstance().createInstance(SettingApi::class.java)
        // The sound switch starts on, so the single click below must turn it off.
        assertTrue(activity.viewBinding.swSound.isChecked)
        activity.viewBinding.swSound.performClick()
        activity.viewBinding.swReminder.performClick()
        assertFalse(quiz.playSoundEffect)
        assertFalse(quiz.showReminder)
        activity.viewBinding.tvFontSize.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
