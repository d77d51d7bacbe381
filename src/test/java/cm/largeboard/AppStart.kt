/*
 * Resolves the launcher activity by matching a MAIN/LAUNCHER intent restricted to the app's own
 * package. It runs that activity through Robolectric's full lifecycle and draws its decor view
 * into an ARGB bitmap under native graphics. It then walks the view tree for visible text. The
 * server is stopped in finally even when any step throws.
 */
package cm.largeboard

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches
 * the manifest's launcher activity, writes a PNG of its window and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = testsupport.startStandIn()
        println("backend stand-in on port ${server.port()}")
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val component = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
            val activityClass = Class.forName(component.name).asSubclass(android.app.Activity::class.java)
            // setClassName pins the intent to the resolved component, so the activity receives the
            // same intent it was resolved with; setup takes it through create, start and resume.
            val activity = Robolectric.buildActivity(activityClass, launch.setClassName(app, component.name)).setup().get()
            // Runs posted main-thread work so the screen has laid out and loaded before it is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            // Uses the decor view's measured size; this is only non-zero after setup's layout, and
            // createBitmap rejects a zero width or height.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory.
            val png = File("target/start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen of ${component.name}: ${png.absolutePath}")
            printTexts(root)
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // Returning early also skips the view's whole subtree, so children of a hidden or fully
        // off-screen group are never printed.
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        if (view is TextView && view.text.isNotBlank()) println("text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
