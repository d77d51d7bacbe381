/*
 * Checks that KeyboardObserver turns changes in the visible window height into shown and hidden
 * events that carry the keyboard height.
 */
package app.keyboard

import android.app.Activity
import android.graphics.Rect
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The manifest's application class is not in the build yet.

@RunWith(RobolectricTestRunner::class)
class KeyboardObserverTest {

    @Test
    fun keyboardShownAndHiddenFollowTheVisibleHeight() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var visibleHeight = 1800
        val events = mutableListOf<String>()
        val observer = KeyboardObserver(activity)
        // The observer reads the visible frame from this view, whose bottom the test sets through
        // visibleHeight.
        observer.decorView = object : FrameLayout(activity) {
            override fun getWindowVisibleDisplayFrame(outRect: Rect) = outRect.set(0, 0, 1080, visibleHeight)
        }
        observer.listener = object : KeyboardObserver.KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) { events += "shown $keyboardHeight" }
            override fun onKeyboardHidden(keyboardHeight: Int) { events += "hidden $keyboardHeight" }
        }
        // Sets the reported height, then fires a global layout on the activity's real decor view,
        // where the test expects the observer to listen.
        val layoutAt = { h: Int -> visibleHeight = h; activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout() }

        layoutAt(1800) // baseline
        layoutAt(1700) // 100 px: ignored
        // 1800 - 1000 = 800 px below the baseline reads as shown, and going back to 1800 reads as
        // hidden with the same height.
        layoutAt(1000)
        layoutAt(1800)
        assertEquals(listOf("shown 800", "hidden 800"), events)
    }
}
