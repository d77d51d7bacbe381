/*
 * Exercises the group-photo editor: a GroupPhotoActivity opened with one cut-out person, together
 * with its layer canvas, its bottom bar and the transform panel that picking or replacing content
 * puts up. Native graphics mode gives real bitmaps, so png writes solid-colour files that the
 * screen decodes and the tests then tell apart by width. Flows that leave the screen are completed
 * by hand: returnResult answers the activity the screen started for a result, onImageSelected
 * plays the album pick, and onApply or onGiveUp closes the panel. The last test drives MPLayerView
 * and LayerItem directly.
 */
package com.bramerel.app.main.groupphoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.image.background.CameraPhotoView
import com.bramerel.app.main.image.background.EditGroupGridView
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.bramerel.app.main.make.ModifyClipActivity
import com.bramerel.app.main.make.data.LayerItem
import com.bramerel.app.main.make.data.MPLayerItemPerson
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.bramerel.app.util.UnlockMgr
import com.bramerel.app.view.BgItemView
import testsupport.await
import kotlinx.android.synthetic.main.activity_group_photo.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupPhotoTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a solid w by h PNG into the app's cache directory and returns its path. A later call
     * with the same name overwrites that file.
     */
    private fun png(name: String, w: Int, h: Int, color: Int): String {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return File(app.cacheDir, name).apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /**
     * Each person gets a 60 by 100 red cut-out and a green original of the same size, both named
     * by tag.
     */
    private fun person(tag: String) = PortraitInfo(10, 20, 50, 80, png("clip_$tag.png", 60, 100, Color.RED), png("origin_$tag.png", 60, 100, Color.GREEN))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The main looper is idled after setup so the start photo's layers are on the canvas before a
     * test reads them.
     */
    private fun open(): GroupPhotoActivity {
        val intent = Intent(app, GroupPhotoActivity::class.java).putExtra(GroupPhotoActivity.CLIP_PHOTO, person("a"))
        return Robolectric.buildActivity(GroupPhotoActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun persons(a: GroupPhotoActivity) = a.layer_view.getLayerItems().filter { it.type == ObjEnum.OBJ_PERSON }

    /**
     * A down and an up 10 ms apart at one point, which the view reads as a tap.
     */
    private fun tap(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun returnResult(a: Activity, key: String, info: PortraitInfo) {
        // Takes the activity last started for a result and answers it with RESULT_OK, carrying the
        // portrait info under key.
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(key, info))
        idle()
    }

    @Test
    fun opensWithThePersonOverItsPhotoAndAddsReplacesAndDeletesPeople() {
        val a = open()
        val first = persons(a).single() as MPLayerItemPerson
        assertEquals("人物", first.name)
        assertNotNull(a.layer_view.backgroundLayerItem!!.bitmap)
        assertNotNull("default watermark applied", a.layer_view.currentLIWatermark)
        // The bar lists one chip per person plus a trailing add chip.
        assertEquals(listOf("人物", "添加"), a.bottom_view.layers.map { it.name })

        // Add: the album strip, the picked photo to the cut-out, a new layer "人物 1".
        a.bottom_view.findViewById<View>(R.id.tv_add_person).performClick()
        // Adding a person puts the album strip into fl_transform as its first child.
        assertTrue(a.fl_transform.getChildAt(0) is CameraPhotoView)
        // The pick starts the body cut-out screen instead of adding a layer straight away.
        a.onImageSelected(16, person("b").pathOrigin, null)
        assertEquals(ClipHumanBodyActivity::class.java.name, shadowOf(a).peekNextStartedActivityForResult().intent.component!!.className)
        returnResult(a, "path_photo", person("b"))
        // onApply commits the new layer, named with a running count.
        a.onApply(16)
        assertEquals(listOf("人物", "人物 1"), persons(a).map { it.name })

        // Replace: the selected layer gets the new picture, no layer is added.
        a.bottom_view.setSelectItem(first)
        a.bottom_view.findViewById<View>(R.id.tv_replace_person).performClick()
        a.onImageSelected(16, "x", null)
        // clip_c.png is rewritten at 30 by 40 after person builds it, so the layer's width tells
        // the new picture from the old 60.
        val replaced = person("c").apply { png("clip_c.png", 30, 40, Color.BLUE) }
        returnResult(a, "path_photo", replaced)
        assertEquals(2, persons(a).size)
        assertEquals(30, first.bitmap!!.width)
        // Giving up the replace panel puts back the first layer's earlier picture, 60 wide.
        a.onGiveUp(a.fl_transform, 16)
        assertEquals("cancel returns the old picture", 60, first.bitmap!!.width)

        // Delete from the bar: the selected person leaves the canvas and its chip goes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Read only after the looper has run a second of queued work, so the bar's chips are up to
        // date.
        assertEquals(listOf("人物", "人物 1", "添加"), a.bottom_view.layers.map { it.name })
        // persons(a)[1] is the layer named "人物 1". Removing it leaves only the first person on the
        // canvas and in the bar.
        a.bottom_view.setSelectItem(persons(a)[1])
        a.bottom_view.findViewById<View>(R.id.tv_remove).performClick()
        idle()
        assertEquals(listOf("人物"), persons(a).map { it.name })
        assertEquals(listOf("人物", "添加"), a.bottom_view.layers.map { it.name })
    }

    /**
     * Measures and lays out the whole window at 480 by 1600 so that views get real sizes.
     */
    private fun layout(a: Activity) = a.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
    }

    /** The background layer's picture covers the whole canvas (what is saved), as does its frame. */
    private fun assertBackgroundFills(a: GroupPhotoActivity) {
        // The looper runs first so the new background is in place before layout and the checks.
        idle()
        layout(a)
        val canvas = RectF(0f, 0f, a.layer_view.width.toFloat(), a.layer_view.height.toFloat())
        val bg = a.layer_view.backgroundLayerItem!!
        assertEquals(canvas, bg.frameRect)
        // Mapping the bitmap's bounds through the layer's matrix gives the area the picture draws
        // over, and that area must equal the canvas.
        assertEquals(canvas, RectF(0f, 0f, bg.bitmap!!.width.toFloat(), bg.bitmap!!.height.toFloat()).also { bg.transformMatrix.mapRect(it) })
    }

    @Test
    fun replacesTheBackgroundToFillTheCanvasAndCancelRestoresIt() {
        val a = open()
        a.bottom_view.findViewById<View>(R.id.tv_replace_bg).performClick()
        // Replacing the background opens the background grid in the transform panel.
        assertTrue(a.fl_transform.getChildAt(0) is EditGroupGridView)
        a.onImageSelected(1, png("bg.png", 200, 100, Color.BLUE), null)
        assertBackgroundFills(a)
        // A 200 by 100 picture makes the canvas 2 to 1, within 0.05.
        assertEquals(2f, 1f * a.layer_view.width / a.layer_view.height, 0.05f)
        a.onApply(1)
        a.bottom_view.findViewById<View>(R.id.tv_replace_bg).performClick()
        // A 40 by 20 picture of the same ratio must still be scaled up to fill the canvas.
        a.onImageSelected(1, png("bg2.png", 40, 20, Color.BLUE), null)
        assertBackgroundFills(a)
        val bg = a.layer_view.backgroundLayerItem!!
        a.onGiveUp(a.fl_transform, 1)
        // Giving up restores the applied background, 200 wide, and empties the panel.
        assertEquals(200, bg.bitmap!!.width)
        assertEquals(0, a.fl_transform.childCount)
    }

    @Test
    fun aLockedBackgroundShowsTheUnlockPlacement() {
        // Uses the server's default data, in which background g3 is locked. The server is stopped
        // in finally even when an assertion fails.
        val server = testsupport.startStandIn()
        try {
            val a = open()
            a.bottom_view.findViewById<View>(R.id.tv_replace_bg).performClick()
            // Collects every BgItemView that holds a picture, walking the view tree depth first.
            fun cells(v: View): List<BgItemView> = if (v is BgItemView && v.pic != null) listOf(v)
                else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { cells(g.getChildAt(it)) } } ?: emptyList()
            // Each pass advances the looper by 100 ms and lays the window out, so the list can
            // load and bind before g3 is looked for.
            val locked = await { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); layout(a); cells(a.fl_transform).firstOrNull { it.pic!!.pic_id == "g3" } }
            (locked.parent as View).performClick()
            // The MediationMgr log line shows that the unlock placement was asked to show.
            await { ShadowLog.getLogsForTag("MediationMgr").any { it.msg.startsWith("show page_ad_picture_photo") }.takeIf { it } }
            idle()
            // No reward was given, so closing the placement leaves g3 locked.
            assertTrue("closed with no reward: stays locked", UnlockMgr.isLocked(0, locked.pic))
        } finally {
            server.stop()
        }
    }

    @Test
    fun handlesMirrorAndRefineTheCutOut() {
        val a = open()
        val item = persons(a).single()
        a.layer_view.selectItem(item)
        // The left-bottom handle toggles mirroring: flag 1 means on and 0 means off.
        val lb = item.leftBottomRect
        tap(a.layer_view, lb.centerX(), lb.centerY())
        assertEquals(1, item.flag)
        tap(a.layer_view, lb.centerX(), lb.centerY())
        assertEquals("mirror turns back off", 0, item.flag)

        // The right-top handle opens the cut-out refiner with its preview turned off.
        val rt = item.rightTopRect
        tap(a.layer_view, rt.centerX(), rt.centerY())
        val started = shadowOf(a).peekNextStartedActivityForResult().intent
        assertEquals(ModifyClipActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra("show_preview", true))
        val refined = person("r")
        returnResult(a, "path_clip_result", refined)
        // The returned info replaces the layer's own, and it is the very same instance.
        assertSame(refined, item.portraitInfo)
    }

    @Test
    fun saveWritesBothFilesAndOpensTheResultScreen() {
        val a = open()
        a.bottom_view.findViewById<View>(R.id.tv_confirm).performClick()
        var result: Intent? = null
        // Saving finishes off the main thread, so the loop advances the looper in 200 ms steps and
        // sleeps briefly until the result screen starts, giving up after 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            result = shadowOf(a).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(PuzzleResultActivity::class.java.name, result!!.component!!.className)
        val plain = result.getStringExtra(PuzzleResultActivity.KEY_PATH)!!
        val stamped = result.getStringExtra(PuzzleResultActivity.KEY_MARK_PATH)!!
        // These must be two different files and both must be written: the plain copy and the
        // watermarked copy.
        assertTrue(plain != stamped && File(plain).exists() && File(stamped).exists())
        assertTrue(a.isFinishing)
    }

    @Test
    fun backAsksToContinueGiveUpOrSave() {
        val a = open()
        a.onBackPressed()
        // Continue only closes the dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_continue).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
        // The cancel button raises the same dialog, and choosing save puts a loading cover over
        // the root.
        a.imageCancel.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        assertTrue("save shows the loading cover", a.flGroupRoot.childCount > 1)
        a.onBackPressed()
        // Give up finishes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_give_up).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun layersKeepZOrderAndHandlesAreHitOnlyWhenSelected() {
        val view = MPLayerView(app)
        // Laid out at 400 by 400 without a window, which is enough for hit tests.
        view.layout(0, 0, 400, 400)
        val bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // Added in z order 2, 0, 1, all sharing one 100 by 100 bitmap.
        val items = listOf(2, 0, 1).map { z -> LayerItem(app, ObjEnum.OBJ_STICKER, "s$z").apply { zIndex = z; addBit(bmp, view) } }
        items.forEach { view.addItem(it) }
        // getLayerItems answers the layers in ascending zIndex, not in the order they were added.
        assertEquals(listOf("s0", "s1", "s2"), view.getLayerItems().map { it.name })
        // All three layers overlap at the centre, and the one with the highest zIndex is found.
        assertEquals("top-most wins where layers overlap", "s2", view.findItemAt(200f, 200f)!!.name)

        val item = items[0]
        val f = item.frameRect
        // An unselected layer has no handles, so even its corner counts as body.
        assertEquals(LayerItem.HANDLE_BODY, item.hitTest(f.left, f.top))
        item.isSelected = true
        assertEquals(LayerItem.HANDLE_LEFT_TOP, item.hitTest(f.left, f.top))
        assertEquals(LayerItem.HANDLE_RIGHT_TOP, item.hitTest(f.right, f.top))
        assertEquals(LayerItem.HANDLE_LEFT_BOTTOM, item.hitTest(f.left, f.bottom))
        assertEquals(LayerItem.HANDLE_RIGHT_BOTTOM, item.hitTest(f.right, f.bottom))
        // A point 100 px beyond the frame hits nothing.
        assertEquals(LayerItem.HANDLE_NONE, item.hitTest(f.right + 100, f.bottom + 100))
        item.setPersistent(true)
        // A persistent layer loses its left-top handle, so a point just inside that corner falls
        // on the body.
        assertEquals("no delete handle on a persistent layer", LayerItem.HANDLE_BODY, item.hitTest(f.left + 1, f.top + 1))
        item.moveBy(50f, 0f)
        // After a 50 px move to the right, the corner read from f still hits the right-top handle.
        assertEquals("handles follow a move", LayerItem.HANDLE_RIGHT_TOP, item.hitTest(f.right, f.top))
    }
}
