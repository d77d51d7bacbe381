/*
 * startStandIn starts a StubServer on a data folder and saves its local address as the app's base
 * URL; await polls a lambda and runs the main looper between tries.
 */
package testsupport

import android.os.Looper
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

/** The backend stand-in on [dataDir], with the app's base URL pointed at it. */
fun startStandIn(dataDir: File = File("../stubs/server/data")): StubServer =
    StubServer.start(0, dataDir).also { PrefsUtils.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:${it.port()}") }

/** Runs the main looper until value() answers. */
fun <T : Any> await(value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        // The looper runs before each try, so posted callbacks have landed before value() is
        // asked.
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("no answer in time")
}
