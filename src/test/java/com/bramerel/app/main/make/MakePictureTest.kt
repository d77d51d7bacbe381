/*
 * Robolectric tests for the picture-making screen. open writes a plain 40x80 PNG, wraps it in a
 * PortraitInfo and launches MakePictureActivity with it under the clip_photo extra. The tests then
 * drive layers, templates, saving, back handling, picked results and the customize watermark
 * reward. Layer edits go through the activity's state manager, whose undo and redo move LayerItems
 * in and out of the MPLayerView list and report back-stack state to a LayerListener. Results from
 * started screens are fed in by answer, which replies RESULT_OK to the last started intent and
 * then idles the main looper so the handling runs before any assertion.
 */
package com.bramerel.app.main.make

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import base.photo.app.main.make.layer.LayerItem
import base.photo.app.main.make.layer.LayerListener
import com.bramerel.app.R
import com.bramerel.app.bean.MaterialEntity
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.make.view.MPTopControlBar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.app.Activity
import android.view.ViewGroup
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import cm.tt.cmmediationchina.core.MediationMgr
import com.bramerel.app.bean.WatermarkEntity
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.make.view.*
import com.huantansheng.easyphotos.models.album.entity.Photo

@RunWith(RobolectricTestRunner::class)
class MakePictureTest {
    private fun open(): MakePictureActivity {
        val ctx = RuntimeEnvironment.getApplication()
        val png = File(ctx.cacheDir, "clip.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The same file is given for both path arguments; bounds 0, 0, 40, 80 span the whole
        // picture.
        val info = PortraitInfo(0, 0, 40, 80, png.path, png.path)
        val a = Robolectric.buildActivity(MakePictureActivity::class.java,
            Intent(ctx, MakePictureActivity::class.java).putExtra("clip_photo", info)).setup().get()
        // Idles once so work the activity posted during setup, such as placing the person layer,
        // has already run.
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    @Test
    fun opensWithPersonThenAddsUndoesAndRedoesLayers() {
        val a = open()
        val view = a.findViewById<MPLayerView>(R.id.layerView)
        // The opened clip must appear as a person layer that carries its PortraitInfo.
        assertTrue(view.layerItems.any { it.type == ObjEnum.OBJ_PERSON && it.portraitInfo != null })
        val bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // Adding this bitmap is expected to append a sticker layer, numbered by the state
        // manager's per-type naming.
        a.onBitmapAdded(15, null, bmp)
        val sticker = view.layerItems.last { it.type == ObjEnum.OBJ_STICKER }
        assertEquals("贴纸 1", sticker.name)
        val bar = a.findViewById<MPTopControlBar>(R.id.topControlBar)
        a.stateManager().undo()
        assertFalse(sticker in view.layerItems)
        a.stateManager().redo()
        assertTrue(sticker in view.layerItems)
        // After one undo and one redo, nothing is left to redo.
        assertFalse(a.stateManager().canRedo())
    }

    @Test
    fun lockedTemplateStaysLockedAndFreeOneApplies() {
        val a = open()
        val view = a.findViewById<MPLayerView>(R.id.layerView)
        val bg = File(a.cacheDir, "bg.png").apply {
            outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The template's folder is the PNG's parent directory, and its background names the file
        // inside it.
        val template = MaterialEntity(bg.parent, MaterialEntity.Data(MaterialEntity.Background(bg.name), null))
        MakePictureActivity.setTemplateUnlocked(a, false)
        // templateLocked is private, so reflection sets it directly; while it is true the template
        // must not apply and the unlock flag stays false.
        val locked = a.javaClass.getDeclaredField("templateLocked").apply { isAccessible = true }
        locked.set(a, true)
        MakePictureLayerListener(a).onTemplateApplied(template, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.materialPath)
        assertFalse(MakePictureActivity.isTemplateUnlocked(a))
        // Clearing the lock lets the same template apply on the next call.
        locked.set(a, false)
        MakePictureLayerListener(a).onTemplateApplied(template, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(bg.parent, view.materialPath)
        assertNotNull(view.backgroundLayerItem?.bitmap)
        // The canvas (what is saved) takes the template's shape, filled by it, with the person on it.
        a.window.decorView.run {
            // Lays the window out at 480x800 so the layer view gets real sizes shaped by the
            // template's 30x40 background.
            measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        // A 30x40 background gives a width-to-height ratio of 0.75, matched within 0.02.
        assertEquals(0.75f, 1f * view.width / view.height, 0.02f)
        val canvas = android.graphics.RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
        assertEquals(canvas, view.backgroundLayerItem!!.frameRect)
        // contains is true only when the person's frame lies wholly inside the canvas.
        assertTrue(canvas.contains(view.layerItems.first { it.type == ObjEnum.OBJ_PERSON }.frameRect))
    }

    @Test
    fun saveReachesResultScreenWithFileWritten() {
        val a = open()
        a.findViewById<MPTopControlBar>(R.id.topControlBar).textSave.performClick()
        // Five rounds of idling with 100 ms pauses give the save about half a second to write and
        // post its result.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SavePictureActivity::class.java.name, next.component?.className)
        // The saved path travels under an extra keyed by SavePictureActivity's class name, and the
        // file it names must be non-empty.
        assertTrue(File(next.getStringExtra(SavePictureActivity::class.java.name)!!).length() > 0)
    }

    @Test
    fun backAsksAndGiveUpLeaves() {
        val a = open()
        // Back shows a dialog instead of leaving; choosing continue keeps the screen open.
        a.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.tv_continue).performClick()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_give_up).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun stateManagerNamesPerTypeAndDropsRedoOnNewStep() {
        val events = mutableListOf<String>()
        // Every callback is recorded as a string so the exact order of additions, removals and
        // back-stack states can be compared.
        val mgr = LayerStateManager(object : LayerListener {
            override fun onLayerItemRemoved(mpLayerItem: LayerItem) { events += "-" + mpLayerItem.name }
            override fun onLayerItemAdded(mpLayerItem: LayerItem) { events += "+" + mpLayerItem.name }
            override fun onTemplateApplied(entity: MaterialEntity?, obj: Any?) {}
            override fun onBackStackStateChanged(backEnable: Boolean, forwardEnable: Boolean) { events += "$backEnable/$forwardEnable" }
        })
        // Names count separately per type: the second text gets 2, while the sticker's own count
        // starts at 1.
        assertEquals("文字 1", mgr.createName(ObjEnum.OBJ_TEXT))
        assertEquals("贴纸 1", mgr.createName(ObjEnum.OBJ_STICKER))
        assertEquals("文字 2", mgr.createName(ObjEnum.OBJ_TEXT))
        val ctx = RuntimeEnvironment.getApplication()
        val t = LayerItem(ctx, ObjEnum.OBJ_TEXT, "t")
        mgr.addItem(t)
        mgr.undo()
        // Adding a new item after an undo discards the redo step, so the redo below changes
        // nothing and adds no event.
        mgr.addItem(LayerItem(ctx, ObjEnum.OBJ_IMAGE, "i"))
        mgr.redo()
        // Trace: adding t enables back, undo removes t and enables forward, adding i enables back
        // and clears forward, and redo then adds nothing.
        assertEquals(listOf("+t", "true/false", "-t", "false/true", "+i", "true/false"), events)
        // t was already taken out by the undo, and removing it again fires no callback, so the
        // count stays at 6.
        mgr.removeItem(t)
        assertEquals(6, events.size)
    }

    /**
     * Writes a w by h solid PNG to the cache and returns its path; the default 20x10 matches the
     * size given in photo.
     */
    private fun png(name: String, w: Int = 20, h: Int = 10) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(-16711936) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /**
     * receiveResult answers the most recently started intent, so each call must follow the action
     * that opened the picker.
     */
    private fun answer(a: MakePictureActivity, data: Intent) = shadowOf(a).apply { receiveResult(nextStartedActivity, Activity.RESULT_OK, data) }.also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Width 20 and height 10 match png's default size.
     */
    private fun photo(path: String) = Photo("p", null, path, 0, 20, 10, 0, 0, "image/png")

    @Test
    fun textAndAlbumResultsBecomeLayers() {
        val a = open()
        val view = a.findViewById<MPLayerView>(R.id.layerView)
        // Selecting the text type starts the text screen, whose result answer then supplies.
        ObjEnumSelectAction(a)(ObjEnum.OBJ_TEXT)
        answer(a, Intent().putExtra("text_content", "hi").putExtra("text_color", -1).putExtra("bitmap_text", png("t.png")))
        val text = view.layerItems.last()
        assertEquals(ObjEnum.OBJ_TEXT to "文字 1", text.type to text.name)
        assertEquals("hi", text.text.content)
        ObjEnumSelectAction(a)(ObjEnum.OBJ_IMAGE)
        answer(a, Intent().putExtra(PhotoConst.resultPhotoKey, photo(png("i.png"))))
        assertEquals(ObjEnum.OBJ_IMAGE, view.layerItems.last().type)
        // The image layer holds the decoded picture, 20 pixels wide.
        assertEquals(20, view.layerItems.last().bitmap.width)
        ObjEnumSelectAction(a)(ObjEnum.OBJ_TEXT)
        // A cancelled pick with no data adds no layer, so the last layer is still the image.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertEquals(ObjEnum.OBJ_IMAGE, view.layerItems.last().type)
    }

    /** One's own photo as watermark: the customize ad closes with no reward, so it waits; a reward applies it. */
    @Test
    fun customWatermarkAppliesOnlyAfterTheReward() {
        val a = open()
        // Item 7 opens the overlay whose panel holds the watermark adapter used below.
        a.showOverlay(a.resourceProvider().loadItem(7))
        val s = a.currentPanel()!!
        // Category 2 is the own-photo entry, which is filled from the album pick.
        val own = s.adapterWatermark.getItems().first { it.category == 2 }
        // The holder for position 1 is created and bound by hand under the panel's second child,
        // so its click runs without the list being laid out.
        val parent = s.getChildAt(1) as ViewGroup
        val holder = s.adapterWatermark.onCreateViewHolder(parent, s.adapterWatermark.getItemViewType(1))
        s.adapterWatermark.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        // The album answer fills the own entry with the picked file's name and its 20-wide bitmap.
        answer(a, Intent().putExtra(PhotoConst.resultPhotoKey, photo(png("me.png"))))
        assertEquals("me.png" to 20, own.name to own.bitmap!!.width)
        val layerView = a.findViewById<MPLayerView>(R.id.layerView)
        // Picking alone does not put the entry on the layer view.
        assertNotSame(own, layerView.currentLIWatermark?.watermarkEntity)
        // Apply without a reward keeps the same panel open and leaves the watermark unchanged.
        s.findViewById<android.view.View>(R.id.textApply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(s, a.currentPanel())
        assertNotSame(own, layerView.currentLIWatermark?.watermarkEntity)
        // Events are raised for the page_ad_customize key, the customize ad named in the test's
        // description.
        val cfg = object : IMediationConfig { override val adKey = "page_ad_customize" }
        val mgr = app.core.ObjectFactory.getInstance().createInstance(IMediationMgr::class.java) as MediationMgr
        // The listener list is copied first so a listener removed during a callback does not
        // disturb the loop; the reward is sent before the close.
        mgr.listeners.toList().forEach { it.onAdReward(cfg, null); it.onAdClosed(cfg, null) }
        shadowOf(Looper.getMainLooper()).idle()
        // After the reward, the panel closes and the own entry becomes the layer view's watermark.
        assertNull(a.currentPanel())
        assertSame(own, a.findViewById<MPLayerView>(R.id.layerView).currentLIWatermark.watermarkEntity)
    }
}
