/*
 * Seeds a fake MediaStore with four small JPEGs and drives the album screens under Robolectric. It
 * covers single pick through PhotoPickContract, capped multi-select, routing by Entry, a folder
 * grouped by day, camera capture and saving from the anime filter. seedGallery runs before every
 * test, granting the permissions and registering FakeMediaProvider under MediaStore.AUTHORITY, so
 * every activity built here reads the same rows. cell() forces grids through measure and layout so
 * view holders exist without a real window. Background loading is waited for by polling loops that
 * sleep and idle the main looper.
 */
package com.bramerel.app.main.album

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.ObjectFactory
import app.util.MediaUtilsTest
import com.bramerel.app.R
import com.bramerel.app.bean.PhotoGroup
import com.bramerel.app.core.album.IAlbumManager
import com.bramerel.app.main.animefilter.AnimFilterActivity
import com.bramerel.app.main.image.EditImageActivity
import com.bramerel.app.main.pictake.CameraActivity
import com.bramerel.app.main.puzzle.CMPuzzleActivity
import com.bramerel.app.main.puzzle.PhotoPickContract
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private val day = 24 * 3600 * 1000L
    /**
     * Absolute paths in insertion order: indices 0 to 2 under Camera, 3 under Screenshots.
     */
    private lateinit var photos: List<String>

    /** Three camera photos (one from yesterday) and one screenshot, all in the media store. */
    @Before
    fun seedGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaUtilsTest.FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val now = System.currentTimeMillis()
        photos = listOf("Camera/a.jpg", "Camera/b.jpg", "Camera/c.jpg", "Screenshots/s.jpg").mapIndexed { i, name ->
            val file = File(app.cacheDir, "DCIM/$name").apply { parentFile!!.mkdirs() }
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Only index 2 (c.jpg) is dated a day back, which gives the folder test its split of
            // two today and one yesterday.
            file.setLastModified(if (i == 2) now - day else now)
            // Only the DATA column is written; any other column comes from whatever
            // FakeMediaProvider supplies.
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.absolutePath) })
            file.absolutePath
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.cell(position: Int): View {
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind its visible rows;
        // without it the holder lookup returns null and the !! fails.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun album(entry: Entry) = Robolectric.buildActivity(AlbumActivity::class.java,
        Intent(app, AlbumActivity::class.java).putExtra(PhotoConst.entryKey, entry)).setup().get()

    /**
     * Builds a Photo with only the path set and nulls or zeros everywhere else.
     */
    private fun photo(path: String?) = Photo(null, null, path, 0, 0, 0, 0, 0, null)

    @Test
    fun singlePickReturnsThePhotoToTheContract() {
        val contract = PhotoPickContract()
        val activity = Robolectric.buildActivity(AlbumActivity::class.java, contract.createIntent(app, Unit)).setup().get()
        // cell 0 takes a photo; the newest album follows
        activity.findViewById<RecyclerView>(R.id.rvPhotos).cell(1).performClick()
        val shadow = shadowOf(activity)
        // A single pick finishes the activity at once, and parseResult turns the result code and
        // intent back into a Photo with the first seeded path.
        assertTrue(activity.isFinishing)
        assertEquals(photos[0], contract.parseResult(shadow.resultCode, shadow.resultIntent)!!.path)
    }

    @Test
    fun multiSelectStopsAtTheCapAndHandsOnTheSelection() {
        val intent = Intent(app, AlbumMultiSelectActivity::class.java)
            .putExtra(PhotoConst.selectSizeKey, 2).putExtra(PhotoConst.entryKey, Entry.SELECT_MULTIPLE)
        val activity = Robolectric.buildActivity(AlbumMultiSelectActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.itemCount) // the newest album is left out
        // The pager's first page is a RecyclerView whose cell 0 is itself the photo grid, hence
        // the cast.
        val grid = (pager.getChildAt(0) as RecyclerView).cell(0) as RecyclerView
        (0..2).forEach { grid.cell(it).performClick() }
        assertEquals(app.getString(R.string.limit_count_tip), ShadowToast.getTextOfLatestToast())
        assertEquals("2", activity.findViewById<android.widget.TextView>(R.id.tvSelectCount).text)
        assertTrue(grid.cell(1).findViewById<View>(R.id.selectMark).isSelected)
        assertTrue(!grid.cell(2).findViewById<View>(R.id.selectMark).isSelected)

        // removing one in the preview strip frees a place
        activity.findViewById<RecyclerView>(R.id.rvSelect).cell(0).findViewById<View>(R.id.selectView).performClick()
        assertTrue(!grid.cell(0).findViewById<View>(R.id.selectMark).isSelected)
        // With cell 0 dropped, cell 2 fits under the cap; the result lists cells 1 and 2, which
        // are photos[1] and photos[2].
        grid.cell(2).performClick()
        activity.findViewById<View>(R.id.textStart).performClick()
        val picked = shadowOf(activity).resultIntent.getParcelableArrayExtra(PhotoConst.resultPhotoMultipleKey)!!
        assertEquals(listOf(photos[1], photos[2]), picked.map { (it as Photo).path })
    }

    @Test
    fun preselectedPhotosCanBeRemoved() {
        val intent = Intent(app, AlbumMultiSelectActivity::class.java)
            .putParcelableArrayListExtra(PhotoConst.photoListKey, arrayListOf(photo(photos[0])))
        val activity = Robolectric.buildActivity(AlbumMultiSelectActivity::class.java, intent).setup().get()
        // The preselected photo is listed in the preview strip, and removing it there brings the
        // count to 0.
        activity.findViewById<RecyclerView>(R.id.rvSelect).cell(0).findViewById<View>(R.id.selectView).performClick()
        assertEquals("0", activity.findViewById<android.widget.TextView>(R.id.tvSelectCount).text)
    }

    @Test
    fun eachEntryOpensItsScreen() {
        fun open(entry: Entry?, path: String? = photos[0]): Intent? {
            // Each call builds a fresh AlbumActivity, so nextStartedActivity returns only what
            // this enterPage call started.
            val activity = album(Entry.EDIT)
            AlbumActivity.enterPage(activity, entry, photo(path))
            return shadowOf(activity).nextStartedActivity
        }
        // A null entry is routed the same way as EDIT, STICKER and BG, to the image editor.
        for (entry in listOf(Entry.EDIT, Entry.STICKER, Entry.BG, null)) {
            assertEquals(EditImageActivity::class.java.name, open(entry)!!.component!!.className)
        }
        // BOKEH opens the editor with auto type 12, ANIM passes the path as a string, and PUZZLE
        // wraps the photo in a list under "keyOfPuzzleFiles".
        assertEquals(12, open(Entry.BOKEH)!!.getIntExtra(EditImageActivity.KEY_AUTO_TYPE, 0))
        assertEquals(photos[0], open(Entry.ANIM)!!.getStringExtra(AnimFilterActivity.EXTRA_CURRENT_BITMAP_URL))
        val puzzle = open(Entry.PUZZLE)!!
        assertEquals(CMPuzzleActivity::class.java.name, puzzle.component!!.className)
        assertEquals(photos[0], puzzle.getParcelableArrayListExtra<Photo>("keyOfPuzzleFiles")!![0].path)
        // MULTI_USER cuts the person out first, through the clip screen
        assertEquals("com.bramerel.app.main.make.ClipHumanBodyActivity", open(Entry.MULTI_USER)!!.component!!.className)
        // With a null path, enterPage starts nothing.
        assertNull(open(Entry.EDIT, path = null))
    }

    @Test
    fun folderOpensTheAlbumGroupedByDay() {
        val hub = album(Entry.EDIT)
        hub.findViewById<RecyclerView>(R.id.rvFolders).cell(1).performClick()
        val intent = shadowOf(hub).nextStartedActivity
        // After the folder click, the album manager's loaded item is the Camera folder, so the
        // grid that follows leaves out the screenshot.
        assertEquals("Camera", ObjectFactory.getInstance().createInstance(IAlbumManager::class.java).loadAlbumItem()!!.name)
        val folder = Robolectric.buildActivity(FolderNewestActivity::class.java, intent).setup().get()
        val list = folder.findViewById<RecyclerView>(R.id.recyclerView)
        // The folder loads off the main thread; this polls up to 100 times at 20 ms, about two
        // seconds, until an adapter is set.
        repeat(100) { if (list.adapter == null) { Thread.sleep(20); idle() } }
        val rows = (list.adapter as FolderNewestActivity.NewestAdapter).datas
        val today = app.getString(R.string.today)
        val yesterday = app.getString(R.string.yesterday)
        // Each day header is listed with its childCount and followed by its photos: a.jpg and
        // b.jpg today, then c.jpg yesterday.
        assertEquals(listOf("$today (2)", "a.jpg", "b.jpg", "$yesterday (1)", "c.jpg"),
            rows.map { if (it is PhotoGroup) "${it.title} (${it.childCount})" else File(it.path).name })
        // Position 2 is b.jpg, under the today header, so the editor receives photos[1].
        list.cell(2).performClick()
        assertEquals(photos[1], shadowOf(folder).nextStartedActivity.getStringExtra(EditImageActivity.KEY_PATH))
    }

    @Test
    fun cameraShotGoesToTheEntryScreen() {
        val hub = album(Entry.ANIM)
        hub.findViewById<RecyclerView>(R.id.rvPhotos).cell(0).performClick()
        idle() // the granted answer comes posted
        val cameraIntent = shadowOf(hub).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, cameraIntent.component!!.className)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, cameraIntent).setup().get()
        camera.findViewById<View>(R.id.take_pic).performClick()
        // take_pic writes a picture and, for Entry.ANIM, starts the anime filter with its path; a
        // non-empty file shows the image was written.
        val shot = shadowOf(camera).nextStartedActivity.getStringExtra(AnimFilterActivity.EXTRA_CURRENT_BITMAP_URL)!!
        assertTrue(File(shot).length() > 0)
        assertTrue(camera.isFinishing)
    }

    @Test
    fun refusedCameraPermissionOpensNoCamera() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val hub = album(Entry.EDIT)
        CameraActivity.launchWithPermissions(hub, Entry.EDIT)
        val asked = shadowOf(hub).lastRequestedPermission
        // The result is delivered by hand with CAMERA denied and every other requested permission
        // granted.
        hub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            asked.requestedPermissions.map { if (it == Manifest.permission.CAMERA) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }.toIntArray())
        idle()
        // generateSequence stops at the first null, so this drains every intent the hub started.
        val started = generateSequence { shadowOf(hub).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(CameraActivity::class.java.name !in started)
    }

    @Test
    fun animeFilterSaveReachesTheResultWithBothFiles() {
        val activity = Robolectric.buildActivity(AnimFilterActivity::class.java,
            Intent(app, AnimFilterActivity::class.java).putExtra(AnimFilterActivity.EXTRA_CURRENT_BITMAP_URL, photos[0])).setup().get()
        // The back press opens a save dialog, and tv_save starts writing the files.
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var result: Intent? = null
        // Polls up to 200 × 20 ms, about four seconds, for the save to start the result screen.
        repeat(200) { if (result == null) { Thread.sleep(20); idle(); result = shadowOf(activity).nextStartedActivity } }
        val marked = result!!.getStringExtra(PuzzleResultActivity.KEY_PATH)!!
        assertTrue(File(marked).length() > 0)
        // A "copy" folder next to the saved file holds exactly one file.
        assertEquals(1, File(File(marked).parentFile, "copy").listFiles()!!.size) // the plain copy
        assertTrue(activity.isFinishing)
        // The saved path, passed as a selection argument, is expected to match exactly one media
        // store row.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DATA), null, arrayOf(marked), null)!!
            .use { assertEquals(1, it.count) }

        val screen = Robolectric.buildActivity(PuzzleResultActivity::class.java, result).setup().get()
        assertNotNull(screen.findViewById<ImageView>(R.id.iv_result).drawable)
        // textHome leaves the result screen for cm.largeboard's MainActivity.
        screen.findViewById<View>(R.id.textHome).performClick()
        assertEquals(cm.largeboard.main.MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
