/*
 * Checks ThreadHelper's singleton against Robolectric's paused main looper. One test checks that
 * the result of background work arrives on the main thread. The other checks that a delayed
 * main-thread post waits until the looper clock has passed its delay.
 */
package app.thread

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The manifest's application class is not in the build yet.

@RunWith(RobolectricTestRunner::class)
class ThreadHelperTest {

    private val helper = ThreadHelper.getInstance()

    @Test
    fun backgroundResultIsDeliveredOnMainThread() {
        var result: String? = null
        var resultThread: Thread? = null
        helper.runInBackgroundPostResult({ Thread.currentThread().name }, object : ThreadHelper.Callback<String>() {
            override fun onSuccess(r: String) {
                result = r
                resultThread = Thread.currentThread()
            }
        })
        // The work runs on a real background thread while the main looper stays paused. The loop
        // therefore keeps idling the looper until the callback has run, giving up after 5 seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The result is the name of the thread that ran the work, so the prefix shows it ran on an
        // AsyncTask pool thread, while the callback ran on the main looper's thread.
        assertTrue(result!!.startsWith("AsyncTask #"))
        assertEquals(Looper.getMainLooper().thread, resultThread)
    }

    @Test
    fun delayedMainPostRunsWhenItsTimeComes() {
        var ran = false
        assertTrue(helper.postMainDelayed({ ran = true }, 500))
        // Advancing 499 ms leaves the 500 ms post pending; one more millisecond reaches its time
        // exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(ran)
    }
}
