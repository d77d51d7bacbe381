/*
 * Drives the main screen's picture tab through a Robolectric MainActivity against a stub server,
 * using photo data that this class rewrites. dataDir builds that data and startServer serves it.
 * Each test opens the tab with openTab, then polls with await until the feed, banner or dialog has
 * caught up. The helpers read the feed through the adapter's picture items, lay the RecyclerView
 * out at 800 by 800 so cards bind, and tap a card to read the screen it started. setUp resets the
 * guide dialog's static state and grants permissions before any tab opens, and tearDown stops
 * whatever server is still held.
 */
package com.bramerel.app.main.fragments

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import cm.largeboard.main.MainActivity
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MaterialItem
import com.bramerel.app.databinding.MainHeaderBinding
import com.bramerel.app.local.AppDatabase
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.art.MaterialActivity
import com.bramerel.app.main.dialog.HotGuideDialog
import com.bramerel.app.main.picdetail.PicDetailActivity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import lib.common.page.AppConfig
import lib.common.page.PictureTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testsupport.await
import testsupport.startStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

/** The Picture tab against the backend stand-in, fed 20 hot groups (pages of 12). */
@RunWith(RobolectricTestRunner::class)
class PictureTabTest {
    /**
     * Nullable so that a test which stops the server itself can clear it, and tearDown then does
     * not stop it twice.
     */
    private var server: StubServer? = null
    /**
     * Built on first use and reused afterwards, so restarting the server within one test serves
     * the same data. It holds 20 hot groups: group i has id 100 + i, name gi and one picture pi
     * with like_count i. Group 0 also opens with picture p0a on red.png, and p1 alone has
     * material_type 3. Flattened, that makes 21 pictures: p0a, then p0 to p19.
     */
    private val dataDir: File by lazy {
        val dir = Files.createTempDirectory("photo-data").toFile()
        // The relative path is resolved from the test's working directory. Only the temporary copy
        // is written to afterwards.
        File("../stubs/server/data").copyRecursively(dir)
        val photo = JsonParser.parseString(File(dir, "photo.json").readText()).asJsonObject
        val hot = JsonArray()
        // With pages of 12 groups, page one yields 13 pictures (p0a plus p0 to p11) and page two
        // the remaining 8.
        for (i in 0 until 20) hot.add(JsonParser.parseString("""{"group_id":${100 + i},"group_name":"g$i","pics":[""" +
            (if (i == 0) """{"pic_id":"p0a","file":"red.png","material_type":1},""" else "") +
            """{"pic_id":"p$i","file":"green.png","ratio":1.0,"tag_list":["t"],"like_count":$i,"material_type":${if (i == 1) 3 else 1}}]}"""))
        photo.add("hot", hot)
        File(dir, "photo.json").writeText(photo.toString())
        dir
    }

    @Before
    fun setUp() {
        startServer()
        // The guide's state is static and outlives a test, so it is reset here; each test then
        // starts at the first guide step with nothing marked shown.
        HotGuideDialog.guideType = 0
        HotGuideDialog.guideShown = false
        // Granted up front so that opening the tab never stops on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, *lib.shared.config.AppPermissions.VALUE_PERMISSIONS)
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun startServer() {
        server = startStandIn(dataDir)
    }


    /**
     * Opens MainActivity, switches its pager to the picture tab's index and runs the main looper
     * so the fragment gets attached. single() fails if the tab's fragment is absent or present
     * twice.
     */
    private fun openTab(): HotRecommendFragment {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("cm.largeboard", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.viewBinding.viewPager.currentItem = AppConfig.indexOf(PictureTab)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<HotRecommendFragment>().single()
    }

    /**
     * Only HotPicBean items count, so ad slots drop out and an index here is not an adapter
     * position.
     */
    private fun ids(fragment: HotRecommendFragment) = fragment.adapter.items.filterIsInstance<HotPicBean>().map { it.pic_id }

    /** Lays the feed out until the picture's card shows its picture; answers that picture's view. */
    private fun shownPicture(fragment: HotRecommendFragment, picId: String): ImageView {
        val rv = fragment.view as RecyclerView
        // This is -1 when the picture is not in the feed.
        val position = fragment.adapter.items.indexOfFirst { (it as? HotPicBean)?.pic_id == picId }
        val spec = android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY)
        return await {
            // Each pass scrolls, measures and lays out again, because binding and image loading
            // land later on the looper. The block gives null until the card's image is shown, has
            // height and has a drawable.
            rv.scrollToPosition(position)
            rv.measure(spec, spec)
            rv.layout(0, 0, 800, 800)
            rv.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(R.id.image)
                ?.takeIf { it.isShown && it.height > 0 && it.drawable != null }
        }
    }

    /** Taps the picture's card as the feed shows it; answers the screen it started. */
    private fun tapPicture(fragment: HotRecommendFragment, picId: String): Intent {
        (shownPicture(fragment, picId).parent as android.view.View).performClick()
        // The click goes to the image's parent, the card itself. nextStartedActivity is null when
        // the click started nothing.
        return shadowOf(fragment.requireActivity()).nextStartedActivity
    }

    @Test
    fun feedShowsServerItemsAndPagesOnNearTheEnd() {
        val fragment = openTab()
        // Page one delivers 13 pictures in server order, with p0a first.
        await { ids(fragment).takeIf { it.size >= 13 } }
        assertEquals(listOf("p0a") + (0 until 12).map { "p$it" }, ids(fragment).take(13))
        val rv = fragment.view as RecyclerView
        // Scrolling to the last row and laying out brings the end of the feed into view, which
        // makes the fragment load page two: 13 + 8 gives 21.
        rv.scrollToPosition(fragment.adapter.itemCount - 1)
        val spec = android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 800, 800)
        await { ids(fragment).takeIf { it.size == 21 } }
        assertEquals("p19", ids(fragment).last())
    }

    @Test
    fun bannerShowsTheServerBanner() {
        val fragment = openTab()
        // Two banner pages are expected from the served data.
        assertEquals(2, await { fragment.header.banner.adapter?.itemCount?.takeIf { it > 0 } })
    }

    @Test
    fun cachedPagesShowWithTheServerDown() {
        val first = openTab()
        await { ids(first).takeIf { it.isNotEmpty() } }
        await { first.header.banner.adapter?.itemCount?.takeIf { it > 0 } }
        // With the server down, the second opening can only show what the first one stored, for
        // both pictures and banner.
        server!!.stop()
        // Cleared so that tearDown does not stop the server again.
        server = null
        val second = openTab()
        // Only page one's 13 pictures had loaded before the stop, so those are all the cache can
        // replay.
        assertEquals(ids(first).take(13), await { ids(second).takeIf { it.isNotEmpty() } })
        assertEquals(2, await { second.header.banner.adapter?.itemCount?.takeIf { it > 0 } })
    }

    @Test
    fun guideStepsOnePerVisitAndStops() {
        // Reads the text of the newest dialog, which is the guide shown on the latest visit.
        fun text() = (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)).text.toString()
        var activity = openTab().requireActivity()
        assertEquals(activity.getString(R.string.hot_guide_anim), text())
        // Closing with the close button hides the guide without marking it shown, so the next
        // visit moves on one step.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.iv_close).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(HotGuideDialog.guideShown)
        // Each further visit shows the next of the three remaining steps, one step per opening.
        for (res in listOf(R.string.hot_guide_cut_pic, R.string.hot_guide_puzzle, R.string.hot_guide_make_pic)) {
            activity = openTab().requireActivity()
            assertEquals(activity.getString(res), text())
        }
        // The try button on the last step opens the picture maker and marks the guide shown.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.bt_try).performClick()
        val maker = shadowOf(activity).nextStartedActivity
        assertEquals(com.bramerel.app.main.make.MakePictureActivity::class.java.name, maker.component!!.className)
        assertTrue(HotGuideDialog.guideShown)
        val shown = ShadowDialog.getShownDialogs().size
        // Clearing the flag shows that once every step is used, guideType is -1 and no new dialog
        // appears, whatever guideShown says.
        HotGuideDialog.guideShown = false
        openTab()
        assertEquals(-1, HotGuideDialog.guideType)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // a guide opened with none left closes itself
        HotGuideDialog(activity as androidx.appcompat.app.AppCompatActivity).show()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun headerEntriesOpenTheirAlbum() {
        val fragment = openTab()
        fragment.header.tvSticker.performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, intent.component!!.className)
        assertEquals(Entry.STICKER, intent.getSerializableExtra("key_entry"))
    }

    @Test
    fun pictureCardOpensTheMaterialScreenAtItsIndex() {
        val fragment = openTab()
        await { ids(fragment).takeIf { it.isNotEmpty() } }
        val picture = shownPicture(fragment, "p0")
        // p0 has ratio 1.0, so its card's image is square.
        assertEquals(picture.width, picture.height)
        val intent = tapPicture(fragment, "p0")
        assertEquals(MaterialActivity::class.java.name, intent.component!!.className)
        // The index is 1 because p0 follows p0a among the feed's pictures.
        assertEquals(1, intent.getIntExtra("key_material_index", -1))
    }

    @Test
    fun downloadSavesTheFileAndRecordsIt() {
        val fragment = openTab()
        await { ids(fragment).takeIf { it.isNotEmpty() } }
        // p0a has material_type 1, so its card opens the material screen, which is then built from
        // the tapped intent.
        val screen = Robolectric.buildActivity(MaterialActivity::class.java, tapPicture(fragment, "p0a")).setup().get()
        // tv_size ending in KB means the file's size has arrived, and only then is the download
        // pressed.
        assertTrue(await { screen.findViewById<TextView>(R.id.tv_size).text.toString().takeIf { it.endsWith("KB") } }.isNotEmpty())
        screen.findViewById<TextView>(R.id.bt_download).performClick()
        val saved = await {
            var rows: List<com.bramerel.app.bean.LocalPicBean>? = null
            // The database read runs on its own thread and is joined, which keeps the query off
            // the main thread.
            thread { rows = AppDatabase.getDatabase().picDao().getAll() }.join()
            rows!!.firstOrNull { it.pic_id == "p0a" }
        }
        val file = File(saved.pic!!.localUrlPath!!)
        // The saved file must have the same byte count as the served red.png.
        assertEquals(File(dataDir, "pics/red.png").length(), file.length())
        assertEquals(screen.getString(R.string.downloaded), screen.findViewById<TextView>(R.id.bt_download).text.toString())
    }

    @Test
    fun creatorCardOpensTheDetailWhichReportsEachPictureOnce() {
        val fragment = openTab()
        await { ids(fragment).takeIf { it.isNotEmpty() } }
        // p1 is the only picture with material_type 3, so its card opens the picture detail screen
        // instead.
        val intent = tapPicture(fragment, "p1")
        assertEquals(PicDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(PicDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("g1", detail.findViewById<TextView>(R.id.textTitle).text.toString())
        // Exposure events are read back from the EventLog tag. Exactly one entry, for group 101
        // and picture p1, shows that the detail reported its picture once.
        val exposed = org.robolectric.shadows.ShadowLog.getLogsForTag("EventLog").map { it.msg }.filter { it.startsWith("hot_pic_expose") }
        assertEquals(listOf("hot_pic_expose_pic_detail_101_p1_pic_detail"), exposed)
    }

    @Test
    fun adapterPutsAnAdSlotAfterEveryFourItems() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = HotAdapter(MainHeaderBinding.inflate(LayoutInflater.from(context), null, false))
        // Ten pictures get view type 1 slots at 4 and 9: pictures at 0 to 3, a slot, pictures at 5
        // to 8, a slot, then the last two pictures at 10 and 11.
        adapter.addAtLast(MutableList<MaterialItem>(10) { HotPicBean("$it") })
        assertEquals(listOf(4, 9), adapter.items.indices.filter { adapter.getItemViewType(it) == 1 })
        // Three more pictures make 13 pictures and 2 slots, 15 rows in all, and adCache must match
        // every row.
        adapter.addAtLast(MutableList<MaterialItem>(3) { HotPicBean("s$it") })
        assertEquals(15, adapter.items.size)
        assertEquals(15, adapter.adCache.size)
    }

    @Test
    fun recycledCreatorRowShowsOnlyItsOwnTag() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = HotAdapter(MainHeaderBinding.inflate(LayoutInflater.from(context), null, false))
        adapter.addAtLast(mutableListOf(HotPicBean("a", tag_list = listOf("t"), material_type = 3), HotPicBean("b", material_type = 3)))
        // One holder of view type 3 is bound twice, as recycling would do.
        val holder = adapter.onCreateViewHolder(android.widget.FrameLayout(context), 3)
        val tag = holder.itemView.findViewById<TextView>(R.id.tvTag)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(android.view.View.VISIBLE, tag.visibility)
        // The second picture has no tags, so the tag left visible by the first binding must be
        // hidden.
        adapter.onBindViewHolder(holder, 1)
        assertFalse(tag.visibility == android.view.View.VISIBLE)
    }

    @Test
    fun pagesAdvanceOnlyOnAnAnswerAndTheCacheCoversOnlyTheFirst() {
        val model = HotRecommendViewModel(RuntimeEnvironment.getApplication())
        // Observes one fresh fetch and expects exactly one answer by the time any answer arrives.
        fun fetch(): com.bramerel.app.bean.HotRecommendBean? {
            val seen = mutableListOf<com.bramerel.app.bean.HotRecommendBean?>()
            model.fetchHotRecommend().observeForever { seen += it }
            return await { seen.takeIf { it.isNotEmpty() } }.single()
        }
        server!!.stop()
        // A failed first page answers null and leaves curPage at 0, so the next call asks for the
        // same page.
        assertNull(fetch())
        assertEquals(0, model.curPage)
        startServer()
        // Page one holds 12 of the 20 groups. Page two holds the last 8 and reports has_next
        // false.
        assertEquals(12, fetch()!!.group_list!!.size)
        assertEquals(1, model.curPage)
        assertEquals(false, fetch()!!.has_next)
        assertEquals(2, model.curPage)
        server!!.stop()
        server = null
        // A failed later page answers null rather than cached data, since only the first page is
        // cached, and curPage stays at 2.
        assertNull(fetch())
        assertEquals(2, model.curPage)
    }
}
