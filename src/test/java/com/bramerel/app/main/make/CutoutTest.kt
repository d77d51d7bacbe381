/*
 * Robolectric tests that drive the cut-out flow end to end. Synthetic pictures written by picture
 * are launched into ClipHumanBodyActivity, ModifyClipActivity, TextActivity and
 * SavePictureActivity, either through their contracts or their start helpers. Each test then
 * checks the results, started intents, dialogs and log lines those screens leave behind.
 * Asynchronous work is awaited with waitFor, which advances the main looper's clock between polls,
 * so a test that waits must use it rather than idling once. Native graphics mode makes pixels,
 * compression and EXIF real, so the bounds and transparency checks read actual pixel data.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.exifinterface.media.ExifInterface
import app.transform.switchmaps.PhotoClipRequest
import app.transform.switchmaps.TextEntity
import app.util.PrefsUtils
import cm.largeboard.main.MainActivity
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.dialog.UsedGuideDialog
import com.bramerel.app.view.ModifyClipView
import com.huantansheng.easyphotos.models.album.entity.Photo
import core.shared.app.module.clip.PhotoClipContract
import core.shared.app.utils.BitmapUtils
import core.studio.app.module.clip.ClipPhotoContract
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import shared.photo.app.main.make.TextContract
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutTest {
    /**
     * Application shared by every helper; its cacheDir holds the generated pictures, and writing a
     * name again truncates and overwrites the earlier file.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A 64x96 white picture, with a red block over x 16..48, y 32..64 unless [blank]; transparent ground for [png]. */
    private fun picture(name: String, blank: Boolean = false, png: Boolean = false, rotate90: Boolean = false): String {
        val bmp = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(if (png) Color.TRANSPARENT else Color.WHITE)
        // The block covers 32 columns and 32 rows with exclusive ends, so its box comes out as 16,
        // 32, 48, 64, the values the confirm test later scales.
        if (!blank) for (x in 16 until 48) for (y in 32 until 64) bmp.setPixel(x, y, Color.RED)
        val file = File(app.cacheDir, name)
        // JPEG stores no alpha, so only the png variant keeps the transparent ground that the
        // download and confirm tests read back.
        file.outputStream().use { bmp.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it) }
        // Only the EXIF orientation tag changes and the stored pixels stay 64x96, so any turn seen
        // in the result must come from the code reading that tag.
        if (rotate90) ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes()
        }
        return file.path
    }

    /**
     * Polls up to 300 times, each round advancing the main looper by 50 ms of virtual time and
     * sleeping 10 ms of real time so other threads can post back; that allows 15 s of looper time
     * before the last check.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // One final check after the loop, so a condition met during the last idle still passes
        // instead of reporting "timed out".
        assertTrue("timed out", done())
    }

    /**
     * Down time and event time are 0 with no meta state; the coordinates are in the view's own
     * space because the event is dispatched to the view directly.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun cutOutOfSubjectOnPlainGroundGivesTurnedClipAndBounds() {
        val path = picture("photo.jpg", rotate90 = true)
        val controller = Robolectric.buildActivity(ClipHumanBodyActivity::class.java, ClipPhotoContract().createIntent(app, path)).setup()
        val activity = controller.get()
        val start = SystemClock.uptimeMillis()
        // The loading animation must be visible right after setup, before the cut-out work
        // finishes.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lottieView).visibility)
        waitFor { activity.isFinishing }
        // Under Robolectric, SystemClock follows the looper clock that waitFor advances in 50 ms
        // steps, so this checks a scheduled minimum delay rather than wall time.
        assertTrue("loading stays up for its minimum time", SystemClock.uptimeMillis() - start >= 1000)
        // The result is decoded through the same contract that built the launch intent, so the
        // test does not depend on extra names.
        val info = ClipPhotoContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)!!
        // Turned 90 degrees clockwise: the 64x96 picture is 96x64 and the block x 32..64, y 16..48.
        assertArrayEquals(intArrayOf(32, 16, 64, 48), intArrayOf(info.left, info.top, info.right, info.bottom))
        assertEquals(path, info.pathOrigin)
        // A portrait width of 96 shows the clip was stored in the turned orientation, not the
        // file's raw 64 columns.
        assertEquals(96, info.portrait!!.width)

        // The album's cut-out entry goes on to the manual cut-out screen with the clip.
        val album = Robolectric.buildActivity(AlbumActivity::class.java).get()
        // Only the path is set on this Photo; every other field is zero or null.
        AlbumActivity.enterPage(album, Entry.CUT, Photo(null, null, path, 0, 0, 0, 0, 0, null))
        // The intent the album started is replayed into a new ClipHumanBodyActivity, so this run
        // follows the album's launch extras rather than the contract's.
        val modify = Robolectric.buildActivity(ClipHumanBodyActivity::class.java, shadowOf(album).nextStartedActivity).setup().get()
        waitFor { modify.isFinishing }
        val next = shadowOf(modify).nextStartedActivity
        assertEquals(ModifyClipActivity::class.java.name, next.component!!.className)
        // Unlike the contract launch above, which finished with a result, this path must start the
        // manual screen with goto_make set.
        assertTrue(next.getBooleanExtra("goto_make", false))
        assertEquals(path, next.getStringExtra("path_origin_photo"))
    }

    @Test
    fun blankPictureFailsToManualCutOutOrAnEmptyResult() {
        // Cleared so the main_fail check below only sees log lines written after this point.
        ShadowLog.clear()
        val path = picture("blank.jpg", blank = true)
        val activity = Robolectric.buildActivity(ClipHumanBodyActivity::class.java, ClipPhotoContract().createIntent(app, path)).setup().get()
        // peek leaves the started-for-result intent in place so the next line can take it.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ModifyClipActivity::class.java.name, request.component!!.className)
        assertEquals(path, request.getStringExtra("path_origin_photo"))
        // With nothing detected, no clip path is passed, so the manual screen starts from the
        // original alone.
        assertNull(request.getStringExtra("path_clip_portrait"))
        assertTrue(ShadowLog.getLogsForTag("EventLog").any { it.msg == "main_fail" })

        // With to_diy_clip false, the same failure must not open manual cut-out; it finishes with
        // RESULT_OK and a PortraitInfo whose clip path is the empty string.
        val intent = ClipPhotoContract().createIntent(app, path).putExtra("to_diy_clip", false)
        val giveUp = Robolectric.buildActivity(ClipHumanBodyActivity::class.java, intent).setup().get()
        waitFor { giveUp.isFinishing }
        val empty = shadowOf(giveUp).resultIntent.getSerializableExtra("path_photo") as PortraitInfo
        assertEquals(Activity.RESULT_OK, shadowOf(giveUp).resultCode)
        assertEquals("" to path, empty.pathClip to empty.pathOrigin)
    }

    /**
     * Launches ModifyClipActivity on a fresh origin picture with the given clip file, then
     * advances the looper 100 ms so layout and delayed setup run before the test reads view sizes.
     */
    private fun modifyClip(clip: String?, showPreview: Boolean = true): ModifyClipActivity {
        val intent = PhotoClipContract().createIntent(app, PhotoClipRequest(picture("origin.jpg"), clip, showPreview))
        val activity = Robolectric.buildActivity(ModifyClipActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    @Test
    fun brushWithOffsetThenUndoAndRedo() {
        // A transparent, empty clip, so every visible pixel afterwards comes from the brush
        // stroke.
        val activity = modifyClip(picture("none.png", blank = true, png = true))
        val view = activity.findViewById<ModifyClipView>(R.id.modifyClipView)
        val back = activity.findViewById<View>(R.id.imageBack)
        val forward = activity.findViewById<View>(R.id.imageForward)
        activity.findViewById<View>(R.id.imageCut).performClick()
        // Progress 25 sets the brush half the offset range (80dp) above the finger.
        activity.findViewById<android.widget.SeekBar>(R.id.seekBarOffset).progress = 25
        val cx = view.width / 2f
        // The finger goes 60 px below centre; with the 40 px offset the stroke should land 20 px
        // below centre in view space.
        val cy = view.height / 2f + 60
        touch(view, MotionEvent.ACTION_DOWN, cx, cy)
        touch(view, MotionEvent.ACTION_UP, cx, cy)
        // View pixels per clip pixel, taking the 64-wide picture as filling the view width; the
        // stroke position is divided by it to compare in canvas pixels.
        val scale = view.width / 64f
        val bounds = BitmapUtils.getBounds(view.getCurCanvas())!!
        // bounds[1] and bounds[3] are the top and exclusive bottom, so their mean is the stroke's
        // vertical centre; e.g. with scale 10 and cy - 40 = 300, the centre must be within 1.5 of
        // row 30.
        assertTrue(abs((bounds[1] + bounds[3]) / 2f - (cy - 40) / scale) <= 1.5f)
        // After a single stroke only undo is available.
        assertTrue(back.isEnabled && !forward.isEnabled)

        back.performClick()
        // Undo returns the clip to fully transparent, where getBounds yields null.
        assertNull(BitmapUtils.getBounds(view.getCurCanvas()))
        assertTrue(!back.isEnabled && forward.isEnabled)
        forward.performClick()
        // Redo must restore exactly the same pixel box, not just a similar one.
        assertArrayEquals(bounds, BitmapUtils.getBounds(view.getCurCanvas()))
    }

    @Test
    fun downloadKeepsTheCutOutsGroundTransparent() {
        val activity = modifyClip(picture("clip.png", png = true))
        activity.findViewById<View>(R.id.imageDownLoad).performClick()
        // The test expects exactly one file in this directory, so a leftover file from another
        // save would make single fail.
        val dir = lib.photo.core.helper.storage.PathUtils.pictureDir(app)
        // Waiting on the success toast text also waits for the save to finish writing.
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "抠图保存成功" }
        val saved = BitmapFactory.decodeFile(dir.listFiles()!!.single { it.isFile }.path)
        // Corner (0,0) lies outside the red block and must stay transparent, while (32,48) lies
        // inside it and must be fully opaque.
        assertEquals(Color.TRANSPARENT, saved.getPixel(0, 0))
        assertEquals(255, Color.alpha(saved.getPixel(32, 48)))
    }

    @Test
    fun confirmReturnsPortraitInfoAndBlankShowsFailedDialog() {
        // With the flag reset, the guide dialog shows on this launch, and the activity is expected
        // to set the flag to true once the guide has been shown.
        PrefsUtils.putBoolean("guide_modify_clip", false)
        val activity = modifyClip(picture("clip.png", png = true))
        assertTrue(ShadowDialog.getLatestDialog() is UsedGuideDialog)
        assertTrue(PrefsUtils.getBoolean("guide_modify_clip", false))
        // Result bounds are in view pixels, so the 16, 32, 48, 64 block is multiplied by this
        // scale.
        val scale = activity.findViewById<View>(R.id.modifyClipView).width / 64f
        activity.findViewById<View>(R.id.imageConfirm).performClick()
        waitFor { activity.isFinishing }
        val info = PhotoClipContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)!!
        // For example, at scale 7.5 the expected box is 120, 240, 360, 480, each allowed 1.5 px of
        // rounding error.
        val expected = listOf(16, 32, 48, 64).map { it * scale }
        listOf(info.left, info.top, info.right, info.bottom).zip(expected).forEach { (got, want) ->
            assertTrue("$got vs $want", abs(got - want) <= 1.5f)
        }

        val blank = modifyClip(picture("none.png", blank = true, png = true))
        blank.findViewById<View>(R.id.imageConfirm).performClick()
        // A clip with no visible pixels gets the failed dialog, and the screen stays open.
        waitFor { ShadowDialog.getLatestDialog() is ClipFailedDialog }
        assertFalse(blank.isFinishing)
    }

    @Test
    fun textWithColourAndTintIsReturnedAndBlankTextCancels() {
        // Starts the text editor with no existing entity.
        val activity = Robolectric.buildActivity(TextActivity::class.java, TextContract().createIntent(app, null)).setup().get()
        // Padding spaces are added so the result can show they are trimmed to "Hello".
        activity.findViewById<android.widget.EditText>(R.id.editContent).setText("  Hello  ")
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(21, list.adapter!!.itemCount)
        // Position 3 is the colour cell whose value is asserted in the result below.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        activity.findViewById<View>(R.id.imageTint).performClick()
        activity.findViewById<View>(R.id.imageOK).performClick()
        val text = TextContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)!!
        // The path is taken from the result itself because the activity chooses the file name;
        // every other field must match exactly.
        assertEquals(TextEntity("Hello", 0xFF0087FF.toInt(), true, text.path, true), text)
        // The rendered text bitmap keeps a transparent ground at its corner.
        assertEquals(Color.TRANSPARENT, BitmapFactory.decodeFile(text.path).getPixel(0, 0))

        // Content made only of a space counts as blank, so OK gives no parseable result.
        val blank = Robolectric.buildActivity(TextActivity::class.java, TextContract().createIntent(app, TextEntity(content = " "))).setup().get()
        blank.findViewById<View>(R.id.imageOK).performClick()
        assertNull(TextContract().parseResult(shadowOf(blank).resultCode, shadowOf(blank).resultIntent))
    }

    @Test
    fun savePictureHomeOpensTheHomeScreen() {
        // start launches from the application context; the intent it queues is replayed into a
        // real activity.
        SavePictureActivity.start(app, picture("saved.jpg"))
        val activity = Robolectric.buildActivity(SavePictureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.imageHome).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun boundsAreTheBoxOfVisiblePixelsWithExclusiveEnds() {
        // A fresh ARGB_8888 bitmap is fully transparent, so there is no box and getBounds returns
        // null.
        val bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        assertNull(BitmapUtils.getBounds(bmp))
        bmp.setPixel(3, 4, Color.BLACK)
        // Alpha 1 still counts as visible, so this nearly invisible pixel widens the box.
        bmp.setPixel(6, 8, Color.argb(1, 0, 0, 0))
        // Ends are exclusive: pixels spanning x 3..6 and y 4..8 give right 7 and bottom 9.
        assertArrayEquals(intArrayOf(3, 4, 7, 9), BitmapUtils.getBounds(bmp))
    }
}
