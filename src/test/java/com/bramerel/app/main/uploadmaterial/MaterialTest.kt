/*
 * Robolectric tests that drive the material library pages, the saving of a tapped picture, the
 * topic screen and the upload screen through clicks on real views. setUp gives each test its own
 * copy of the server data with extra categories and starts the server on it, so the paged lists
 * are the same on every run. Views get a size through layOut before any view holder is looked up.
 * Every wait goes through await, which keeps the main looper running while the server answers. The
 * upload tests enter the picker through pick, which taps the add cell, confirms a tip if one shows
 * and feeds back a photo list or a cancel.
 */
package com.bramerel.app.main.uploadmaterial

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.MediaUtilsTest
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import cm.largeboard.main.MainActivity
import com.bramerel.app.R
import com.bramerel.app.core.http.postJson
import com.bramerel.app.main.album.AlbumMultiSelectActivity
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.fragments.MaterialLibFragment
import com.bramerel.app.main.fragments.MaterialLibItemFragment
import com.google.gson.JsonParser
import com.huantansheng.easyphotos.models.album.entity.Photo
import lib.common.page.AppConfig
import lib.common.page.InspirationalTab
import lib.common.page.MattingTab
import lib.common.page.PasterTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testsupport.await
import testsupport.startStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files

/** The material library tabs and the upload screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MaterialTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var dataDir: File

    /** Each library's first tab gets 4 more one-picture categories: 5 in all, so two pages of 4. */
    @Before
    fun setUp() {
        // A private copy, so the categories added below never reach the shared
        // ../stubs/server/data that startStandIn serves by default.
        dataDir = Files.createTempDirectory("material-data").toFile()
        File("../stubs/server/data").copyRecursively(dataDir)
        val photo = JsonParser.parseString(File(dataDir, "photo.json").readText()).asJsonObject
        // Each kind gets categories c0 to c3, each with one group (ids 900 to 903) holding one
        // green.png picture, so the ids run matting_0 to matting_3, sticker_0 to sticker_3 and
        // quote_0 to quote_3.
        for (kind in listOf("matting", "sticker", "quote")) for (i in 0 until 4) photo.getAsJsonArray("materials").add(JsonParser.parseString(
            """{"kind":"$kind","type":1,"category_name":"c$i","groups":[{"group_id":${900 + i},"group_name":"g","pics":[{"pic_id":"${kind}_$i","file":"green.png"}]}]}"""))
        File(dataDir, "photo.json").writeText(photo.toString())
        server = startStandIn(dataDir)
        com.bramerel.app.main.dialog.HotGuideDialog.guideType = -1
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.stop()


    /**
     * Measures exactly 1080 by 1920 and lays out at that size, so a RecyclerView or ViewPager2
     * creates its children; findViewHolderForAdapterPosition finds nothing before that. It returns
     * the view itself, hence the casts where it is called.
     */
    private fun View.layOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Opens the main tab and answers its first page's fragment once it shows pictures. */
    private fun openLibrary(tab: lib.common.page.Tab, index: Int): MaterialLibItemFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClassName("cm.largeboard", MainActivity::class.java.name)).setup().get()
        activity.viewBinding.viewPager.currentItem = AppConfig.indexOf(tab)
        return await {
            // Each round lays out every library's inner pager, since its page fragments only
            // appear once it has a size.
            activity.supportFragmentManager.fragments.filterIsInstance<MaterialLibFragment>().forEach { it.view?.findViewById<View>(R.id.view_pager)?.layOut() }
            activity.supportFragmentManager.fragments.filterIsInstance<MaterialLibItemFragment>()
                .firstOrNull { it.arguments?.getInt("index") == index && it.adapter.itemCount > 0 }
        }
    }

    private fun ids(page: MaterialLibItemFragment) = page.adapter.items.map { it.pic_id }

    /** Page 1 holds the tab's own category and 3 added ones, page 2 the 4th (filling the screen asks for it). */
    @Test
    fun eachLibraryListsItsFirstPageThenTheNextAndStops() {
        // The loop position picks both the kind below and the index argument that openLibrary
        // looks for.
        for ((index, tab) in listOf(MattingTab, PasterTab, InspirationalTab).withIndex()) {
            val kind = listOf("matting", "sticker", "quote")[index]
            val page = openLibrary(tab, index)
            // kind_3 is the one picture on the second page, so this waits until that page has
            // loaded.
            await { ids(page).takeIf { "${kind}_3" in it } }
            val rv = page.view as RecyclerView
            // Scrolling to the end and idling gives the page the chance to ask for a third page;
            // the counts below show that none came.
            rv.scrollToPosition(page.adapter.itemCount - 1)
            rv.layOut()
            shadowOf(Looper.getMainLooper()).idle()
            // Worked: matting shows 7 distinct ids and the last four are the added ones, which
            // leaves 3 from its own category; for sticker that leaves 2, for quote 1.
            assertEquals(listOf(7, 6, 5)[index], ids(page).distinct().size)
            assertEquals(listOf("${kind}_0", "${kind}_1", "${kind}_2", "${kind}_3"), ids(page).takeLast(4))
            assertEquals(ids(page).size, rv.adapter!!.itemCount)
        }
    }

    @Test
    fun tappedItemIsSavedAndTheToastSaysWhere() {
        val page = openLibrary(MattingTab, 0)
        val rv = (page.view as RecyclerView).layOut() as RecyclerView
        // Position 0 comes from the matting tab's own category, ahead of the added green.png
        // pictures.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The lambda gives null until a toast beginning with "Saved to " shows, so earlier toasts
        // are passed over.
        val text = await { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("Saved to ") } }
        val saved = File(text.removePrefix("Saved to "))
        // The saved file must match pics/red.png of the copied data, byte for byte.
        assertEquals(File(dataDir, "pics/red.png").readBytes().toList(), saved.readBytes().toList())
    }

    @Test
    fun topicSearchFiltersTheListAndATapReturnsTheTopic() {
        val screen = Robolectric.buildActivity(TopicNameActivity::class.java).setup().get()
        val box = screen.findViewById<TextView>(R.id.search_text_input_edt)
        box.performClick()
        val results = screen.findViewById<RecyclerView>(R.id.topic_search_result_rv)
        // The text is set again on every round, so the filter keeps running until results appear,
        // whatever the list held on the first try.
        await { box.text = "Fr"; results.adapter!!.itemCount.takeIf { it > 0 } }
        results.layOut()
        assertEquals("Friendship", (results.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        assertEquals(1, results.adapter!!.itemCount)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Friendship", shadowOf(screen).resultIntent.getStringExtra(TopicNameActivity.EXTRA_TOPIC_NAME))
    }

    @Test
    fun typedTopicIsCutToTenCharactersAndTheTipReturnsIt() {
        val screen = Robolectric.buildActivity(TopicNameActivity::class.java).setup().get()
        val box = screen.findViewById<TextView>(R.id.search_text_input_edt)
        box.performClick()
        box.text = "My own topic"
        // Worked: "My own topic" has 12 characters and the box keeps the first 10, "My own top".
        assertEquals("My own top", box.text.toString())
        screen.findViewById<View>(R.id.search_tip_text_tv).performClick()
        assertEquals("My own top", shadowOf(screen).resultIntent.getStringExtra(TopicNameActivity.EXTRA_TOPIC_NAME))
    }

    /**
     * Only the file length is set, and it becomes the Photo's size: picture("b.jpg", 2000) gives a
     * 2000-byte file whose Photo has size 2000, a null uri and 0 in the other numbers.
     */
    private fun picture(name: String, bytes: Long) = File(app.cacheDir, name).apply {
        RandomAccessFile(this, "rw").use { it.setLength(bytes) }
    }.let { Photo(it.name, null, it.absolutePath, 0, 0, 0, it.length(), 0, null) }

    /** Taps the add cell (the tip first on the first time) and hands back [photos] as the picker's answer. */
    private fun pick(screen: UploadMaterialActivity, photos: List<Photo>?): Intent {
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView).layOut() as RecyclerView
        // The last cell is the add cell, as long as fewer than ten photos are chosen.
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick()
        // Only a dialog that is still showing is confirmed, so later calls go straight on even
        // though the old tip stays the latest dialog.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tv_confirm)?.performClick()
        val album = shadowOf(screen).nextStartedActivity
        val answer = photos?.let { Intent().putExtra(PhotoConst.resultPhotoMultipleKey, it.toTypedArray()) }
        // A null list answers as a cancel with no data; a list answers RESULT_OK with the photos
        // as a Parcelable array.
        shadowOf(screen).receiveResult(album, if (photos == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, answer)
        return album
    }

    @Test
    fun uploadGoesToTheServerWhichStoresThePictures() {
        val screen = Robolectric.buildActivity(UploadMaterialActivity::class.java).setup().get()
        pick(screen, listOf(picture("a.png", 1000), picture("b.jpg", 2000)))
        screen.findViewById<View>(R.id.rlPaster).performClick()
        screen.findViewById<View>(R.id.textAddTopicName).performClick()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("key_topic_name", "Spring"))
        assertEquals("Spring", screen.findViewById<TextView>(R.id.textAddTopicName).text.toString())
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is UploadDialog)
        await { screen.isFinishing.takeIf { it } }
        val stored = JsonParser.parseString(postJson(ApiConfig.api("/api/v1/photo/material/my_list"), "{}")).asJsonObject.getAsJsonArray("pic_list")
        // b.jpg's 2000 is expected before a.png's 1000, the reverse of the order they were picked
        // in.
        assertEquals(listOf(2000, 1000), stored.map { it.asJsonObject.get("size").asInt })
        assertTrue(stored.all { it.asJsonObject.get("topic_name").asString == "Spring" && it.asJsonObject.get("type").asInt == UploadMaterialActivity.TYPE_PASTER })
        assertTrue("upload_material_finish" in ShadowLog.getLogsForTag("EventLog").map { it.msg })
    }

    @Test
    fun submitIsRefusedWithoutPhotosAndStaysOnWhilePhotosRemain() {
        val screen = Robolectric.buildActivity(UploadMaterialActivity::class.java).setup().get()
        val submit = screen.findViewById<View>(R.id.btnSubmit)
        assertFalse(submit.isEnabled)
        pick(screen, null)
        assertFalse(submit.isEnabled)
        pick(screen, listOf(picture("c.png", 10)))
        assertTrue(submit.isEnabled)
        pick(screen, null) // the picker closed without an answer keeps the photo
        assertTrue(submit.isEnabled)
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView).layOut() as RecyclerView
        // Position 0 is the one photo, with the add cell after it; removing it leaves no photo, so
        // submit turns off again.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_remove).performClick()
        assertFalse(submit.isEnabled)
    }

    @Test
    fun pickerTakesAtMostTenPhotosOfAtMostFiveMegabytes() {
        val screen = Robolectric.buildActivity(UploadMaterialActivity::class.java).setup().get()
        val album = pick(screen, (0 until 10).map { picture("p$it.png", 10) })
        assertEquals(10, screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount) // no add cell
        Robolectric.setupContentProvider(MediaUtilsTest.FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val limit = 5 * 1024 * 1024L
        // One file of exactly 5 * 1024 * 1024 = 5,242,880 bytes and one a byte over; each slash
        // becomes an underscore, giving DCIM_ok.jpg and DCIM_big.jpg in the cache folder, and only
        // their paths go to the provider.
        for ((name, size) in listOf("DCIM/ok.jpg" to limit, "DCIM/big.jpg" to limit + 1)) app.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, picture(name.replace("/", "_"), size).path) })
        val picker = Robolectric.buildActivity(AlbumMultiSelectActivity::class.java, album).setup().get()
        // Only DCIM_ok.jpg is listed, so a picture of exactly 5,242,880 bytes is allowed and one
        // of 5,242,881 is not.
        assertEquals(setOf("DCIM_ok.jpg"), picker.mAlbumMgr.getAlbumList().flatMap { it.photos }.map { File(it.path).name }.toSet())
        // This is the intent from the first pick, made when no photo had been chosen yet, so all
        // ten places were still open.
        assertEquals(10, album.getIntExtra(PhotoConst.selectSizeKey, 0))
    }
}
