/*
 * Runs EditImageActivity on a 40 by 40 photo written in setUp, a white field with a red square
 * from 10 to 29, against a stub server that supplies sticker and background lists. Each test opens
 * a tool panel from the toolbar, picks or paints, then applies, gives up or saves. It checks the
 * editor's bitmap, the undo state and the result screen's paths. The local await polls with a 10 s
 * limit, running the main looper and sleeping so background loads and saves can finish. layout
 * gives the window real sizes so lists bind, and find and cells walk the view tree for their
 * items.
 */
package com.bramerel.app.main.image

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.core.ObjectFactory
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import cm.tt.cmmediationchina.core.MediationMgr
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import com.bramerel.app.R
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.image.background.BottomBgListView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.bramerel.app.util.UnlockMgr
import com.bramerel.app.view.BgItemView
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import testsupport.startStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File

/** The image editor's panels through the screen, against the backend and ad stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditImageActivityTest {
    private lateinit var server: StubServer
    private lateinit var photo: File

    @Before
    fun setUp() {
        server = startStandIn()
        // A white photo with a red person in the middle.
        val bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (x in 10 until 30) for (y in 10 until 30) bmp.setPixel(x, y, Color.RED)
        photo = File.createTempFile("photo", ".png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * auto is passed as KEY_AUTO_TYPE. The value 12 is the bokeh panel's number, the same one
     * passed to switchPanel.
     */
    private fun open(auto: Int = 0) = Robolectric.buildActivity(EditImageActivity::class.java,
        Intent().putExtra(EditImageActivity.KEY_PATH, photo.path).putExtra(EditImageActivity.KEY_AUTO_TYPE, auto)).setup().get()

    /**
     * Fails with the given message once 10 s have passed. Each round runs 100 ms of looper time,
     * then sleeps 10 ms of real time so work on other threads can post back.
     */
    private fun await(what: String, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!ok()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun layout(a: EditImageActivity) = a.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
    }

    /**
     * A pre-order walk that includes v itself and every descendant of type c.
     */
    private fun <T : View> find(v: View, c: Class<T>): List<T> =
        (if (c.isInstance(v)) listOf(c.cast(v)!!) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), c) } } ?: emptyList())

    private fun cells(a: EditImageActivity): List<BgItemView> {
        // The window is laid out on each round so list cells bind once their data arrives. Only
        // cells that hold a picture count.
        await("cells") { layout(a); find(a.window.decorView, BgItemView::class.java).any { it.pic != null } }
        return find(a.window.decorView, BgItemView::class.java).filter { it.pic != null }
    }

    /**
     * The search stays inside fl_panel because the bokeh view has an fl_apply button of its own.
     */
    private fun apply(a: EditImageActivity) = a.findViewById<ViewGroup>(R.id.fl_panel).findViewById<View>(R.id.fl_apply).performClick()

    @Test
    fun entriesOpenTheEditorAndBokehAutoOpens() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val p = Photo("p", Uri.fromFile(photo), photo.path, 0, 40, 40, 1, 0, "image/png")
        for (e in listOf(Entry.EDIT, Entry.STICKER, Entry.BG, Entry.BOKEH)) {
            // An empty subclass gives access to enterPage. Every entry must start the editor, with
            // auto type 12 only for bokeh.
            object : PhotoConst() {}.enterPage(host, e, p)
            val i = shadowOf(host).nextStartedActivity
            assertEquals(EditImageActivity::class.java.name, i.component?.className)
            assertEquals(if (e == Entry.BOKEH) 12 else 0, i.getIntExtra(EditImageActivity.KEY_AUTO_TYPE, -1))
        }
        val a = open(12)
        await("auto bokeh") { a.findViewById<View>(R.id.view_bokeh).visibility == View.VISIBLE }
        assertEquals(12, a.currentPanel)
        // The bokeh panel has a clip path once it has opened by itself.
        assertNotNull(a.bokehView.clipPath)
    }

    @Test
    fun stickerIsAddedAndLoadMoreStopsAtTheLastPage() {
        val a = open()
        a.findViewById<View>(R.id.tv_tool_sticker).performClick()
        // The click goes to the cell's parent, and adding the sticker produces a preview bitmap.
        val cell = cells(a).first()
        (cell.parent as View).performClick()
        await("sticker") { a.previewBitmap != null }
        val refresh = find(a.window.decorView, SmartRefreshLayout::class.java).first()
        // autoLoadMore answers true when it starts loading page 2. Once that page is in, load more
        // is turned off because it was the last page.
        assertTrue(refresh.autoLoadMore())
        await("page 2") { !refresh.isLoading }
        assertFalse(refresh.isEnableLoadMore())
        apply(a)
        // Applying returns to panel 0 and leaves a step that can be undone.
        assertEquals(0, a.currentPanel)
        assertTrue(a.findViewById<View>(R.id.iv_undo).isEnabled)
    }

    @Test
    fun backgroundAppliesAndALockedOneUnlocksOnlyAfterTheReward() {
        val a = open()
        a.findViewById<View>(R.id.tv_tool_bg).performClick()
        // Both tabs must have loaded: g1 is free and g3 is locked.
        await("two tabs") { layout(a); cells(a).map { it.pic!!.pic_id }.containsAll(listOf("g1", "g3")) }
        val locked = cells(a).first { it.pic!!.pic_id == "g3" }
        assertTrue(UnlockMgr.isLocked(0, locked.pic))
        (locked.parent as View).performClick()
        await("preview") { a.previewBitmap != null }
        // The ad listeners are driven by hand through the registered MediationMgr.
        val mgr = ObjectFactory.getInstance().createInstance(IMediationMgr::class.java) as MediationMgr
        val config = object : IMediationConfig { override val adKey = "page_ad_picture_photo" }
        // The listeners are copied before the loop, so one that unregisters during its call does
        // not disturb the iteration. A close with no reward keeps g3 locked.
        mgr.listeners.toList().forEach { it.onAdClosed(config, null) }
        assertTrue("closed early: stays locked", UnlockMgr.isLocked(0, locked.pic))
        // A reward followed by a close unlocks it, and the free g1 is then picked and applied.
        mgr.listeners.toList().forEach { it.onAdReward(config, null); it.onAdClosed(config, null) }
        assertFalse(UnlockMgr.isLocked(0, locked.pic))
        (cells(a).first { it.pic!!.pic_id == "g1" }.parent as View).performClick()
        apply(a)
        await("applied") { a.findViewById<View>(R.id.iv_undo).isEnabled }
    }

    @Test
    fun bokehAppliesGivesUpAndItsSourceFollowsTheEdits() {
        val a = open()
        a.findViewById<View>(R.id.tv_tool_bokeh).performClick()
        await("bokeh") { a.findViewById<View>(R.id.view_bokeh).visibility == View.VISIBLE }
        a.bokehView.findViewById<View>(R.id.fl_apply).performClick()
        // Applying writes bokeh.png and adds an undo step.
        await("bokeh applied") { a.bokenPath?.endsWith("bokeh.png") == true && a.imageEditor.canUndo }
        a.switchPanel(12)
        shadowOf(Looper.getMainLooper()).idle()
        // Reopening on the unchanged picture keeps the bokeh.png result.
        assertTrue("same picture: the applied bokeh is reused", a.bokenPath!!.endsWith("bokeh.png"))
        // Back closes the panel and returns to panel 0.
        a.onBackPressed()
        assertEquals(0, a.currentPanel)
        // After undo the picture is different, so reopening builds a new source, bokenOrigin.png.
        a.findViewById<View>(R.id.iv_undo).performClick()
        a.switchPanel(12)
        await("new source") { a.bokenPath!!.endsWith("bokenOrigin.png") }
    }

    @Test
    fun mosaicPaintsTheChosenBrush() {
        val a = open()
        a.findViewById<View>(R.id.tv_tool_mosaic).performClick()
        layout(a)
        // Picks the third brush in ll_items, the one whose colour the final check expects.
        a.findViewById<ViewGroup>(R.id.fl_panel).findViewById<LinearLayout>(R.id.ll_items).getChildAt(2).performClick()
        val image = a.findViewById<View>(R.id.view_image)
        val t = SystemClock.uptimeMillis()
        // A single touch at the image view's centre. The pixel at (20, 20) is the middle of the
        // red square and must turn blue.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, image.width / 2f, image.height / 2f, 0))
        apply(a)
        assertEquals(Color.BLUE, a.imageEditor.currentBitmap!!.getPixel(20, 20))
    }

    @Test
    fun textToolPutsTheTypedTextOnThePhotoAndTheSave() {
        val a = open()
        val before = a.imageEditor.currentBitmap!!
        a.findViewById<View>(R.id.tv_tool_text).performClick()
        // The text tool starts TextActivity. The test builds that activity from the request and
        // feeds its result back.
        val request = shadowOf(a).nextStartedActivity
        val text = Robolectric.buildActivity(com.bramerel.app.main.make.TextActivity::class.java, request).setup().get()
        text.findViewById<android.widget.EditText>(R.id.editContent).setText("Editors 你好")
        text.findViewById<View>(R.id.imageOK).performClick()
        shadowOf(a).receiveResult(request, shadowOf(text).resultCode, shadowOf(text).resultIntent)
        val after = a.imageEditor.currentBitmap!!
        // Counts the pixels of the 40 by 40 photo that differ from the unedited bitmap.
        fun changed(b: Bitmap) = (0 until 40).sumOf { x -> (0 until 40).count { y -> b.getPixel(x, y) != before.getPixel(x, y) } }
        assertTrue(changed(after) > 0)
        a.findViewById<View>(R.id.iv_undo).performClick()
        // Undo restores every pixel, and redo brings the text back before saving.
        assertEquals(0, changed(a.imageEditor.currentBitmap!!))
        a.findViewById<View>(R.id.iv_redo).performClick()
        a.findViewById<View>(R.id.tv_save).performClick()
        await("saved") { a.isFinishing }
        val clean = shadowOf(a).nextStartedActivity.getStringExtra(PuzzleResultActivity.KEY_NO_WATERMARK_PATH)!!
        // The text must appear in the unwatermarked save as well.
        assertTrue(changed(android.graphics.BitmapFactory.decodeFile(clean)) > 0)
    }

    @Test
    fun saveWritesBothCopiesAndOpensTheResult() {
        val a = open()
        a.findViewById<View>(R.id.tv_save).performClick()
        await("saved") { a.isFinishing }
        val result = shadowOf(a).nextStartedActivity
        assertEquals(PuzzleResultActivity::class.java.name, result.component?.className)
        val marked = result.getStringExtra(PuzzleResultActivity.KEY_PATH)!!
        val clean = result.getStringExtra(PuzzleResultActivity.KEY_NO_WATERMARK_PATH)!!
        // The marked and clean copies must be separate, non-empty files.
        assertNotEquals(marked, clean)
        assertTrue(File(marked).length() > 0 && File(clean).length() > 0)
    }

    @Test
    fun backAsksOnlyAfterAnEditAndEachChoiceDoesItsPart() {
        // With no edit made, back finishes at once without a dialog.
        assertTrue(open().apply { onBackPressed() }.isFinishing)
        val a = open()
        // Applying the current bitmap again counts as an edit, so back now asks.
        a.imageEditor.applyBitmap(a.imageEditor.currentBitmap!!, true)
        fun choose(id: Int) {
            a.onBackPressed()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        choose(R.id.tv_continue)
        assertFalse(a.isFinishing)
        // Save finishes the screen once the save completes.
        choose(R.id.tv_save)
        await("saved") { a.isFinishing }
        val b = open()
        b.imageEditor.applyBitmap(b.imageEditor.currentBitmap!!, true)
        b.onBackPressed()
        // A second editor checks give up, which finishes the screen at once.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_give_up).performClick()
        assertTrue(b.isFinishing)
    }
}
