/*
 * Opens MainActivity under Robolectric while a StubServer answers its requests. It pulls the Hot
 * channel's VideoListFragment out of VideoFragment's child fragment manager and checks the list's
 * paging, its one-time guide and like toggling. setUp starts a fresh server before each test and
 * tearDown stops it, so no test sees another's server state. List contents arrive asynchronously,
 * so each check first uses await until the adapter count reaches the size it expects.
 */
package cm.largeboard.main.video

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.core.ObjectFactory
import cm.largeboard.CmStandIn
import cm.largeboard.CmStandIn.await
import cm.largeboard.R
import cm.largeboard.core.callvideo.ICallVideoMgr
import cm.largeboard.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The video tab's channel pages, as MainActivity opens them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoListFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() { server = CmStandIn.start() }

    @After
    fun tearDown() = server.stop()

    /** The channel page the video tab opens on (Hot). */
    private fun hotPage(): VideoListFragment {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("cm.largeboard", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Both single() calls fail the test if there is no VideoFragment, or if more or fewer than
        // one child page carries ARG_CHANNEL 1.
        return activity.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single().childFragmentManager.fragments
            .filterIsInstance<VideoListFragment>().single { it.requireArguments().getInt(VideoListFragment.ARG_CHANNEL) == 1 }
    }

    private fun VideoListFragment.count() = viewBinding.rvVideos.adapter!!.itemCount

    /**
     * getChildAt indexes laid-out children, not adapter positions, so row(0) is the first adapter
     * item only while the list sits at the top.
     */
    private fun VideoListFragment.row(i: Int) = viewBinding.rvVideos.getChildAt(i)

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun channelPageListsItsTagAndLoadsMoreAtTheEnd() {
        val page = hotPage()
        await { page.takeIf { it.count() == 20 } }
        assertEquals(listOf("晚霞", "青山", "海风"), (0..2).map { page.row(it).text(R.id.tv_video_name) })
        // A 100000 px scroll overshoots the first page and pushes the list to its end, which makes
        // the fragment fetch the next batch: 20 rows become 25.
        page.viewBinding.rvVideos.scrollBy(0, 100_000)
        await { page.takeIf { it.count() == 25 } }
        // the guide shows on the first page ever shown, once
        assertEquals(View.VISIBLE, page.viewBinding.tvGuide.visibility)
        page.viewBinding.tvGuide.performClick()
        assertEquals(View.GONE, page.viewBinding.tvGuide.visibility)
        // The second hotPage() builds a new MainActivity, so the guide staying hidden shows that
        // the dismissal outlives the first fragment instance.
        assertEquals(View.GONE, hotPage().viewBinding.tvGuide.visibility)
    }

    @Test
    fun likeStateShowsAndToggles() {
        // The second title is liked through the manager before the page opens, so row 1 starts
        // liked and row 0 does not.
        ObjectFactory.getInstance().createInstance(ICallVideoMgr::class.java).setVideoLikeState(true, "青山")
        val page = hotPage()
        await { page.takeIf { it.count() > 0 } }
        val liked = page.getString(R.string.video_liked)
        assertEquals(listOf(page.getString(R.string.video_like), liked), (0..1).map { page.row(it).text(R.id.tv_video_like) })
        page.row(0).findViewById<View>(R.id.tv_video_like)!!.performClick()
        await { page.takeIf { it.row(0).text(R.id.tv_video_like) == liked } }
        assertEquals(true, ObjectFactory.getInstance().createInstance(ICallVideoMgr::class.java).isVideoLike("晚霞"))
    }
}
