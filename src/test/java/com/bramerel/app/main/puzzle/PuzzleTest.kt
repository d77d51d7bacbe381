/*
 * Robolectric tests for the puzzle editor. Solid-colour 16x16 PNGs are wrapped as Photo objects
 * and handed to AlbumActivity.enterPage with the puzzle entry, and the intent it starts is
 * replayed into CMPuzzleActivity. Each piece is identified by the file its bitmap was decoded
 * from, read through Robolectric's bitmap shadow, so a replacement or reorder shows up as changed
 * file names. Loading, replacing and saving finish asynchronously, so await polls with real sleeps
 * and looper idles until a value appears. Lists are measured and laid out by cell before clicking,
 * since RecyclerView only creates holders after layout.
 */
package com.bramerel.app.main.puzzle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class PuzzleTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun photo(color: Int): Photo {
        // The name is the hex form of the ARGB colour, so Color.RED gives pffff0000.png; a
        // repeated colour overwrites its own file.
        val file = File(app.cacheDir, "p${Integer.toHexString(color)}.png")
        file.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Width and height match the 16x16 bitmap, and the size is the written file's length.
        return Photo(file.name, null, file.absolutePath, 0, 16, 16, file.length(), 0, "image/png")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Makes up to 300 tries with a 20 ms sleep and an idle each, about 6 s of real time; a
     * non-null value returns at once, otherwise error fails the test.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(300) { get()?.let { return it }; Thread.sleep(20); idle() }
        error("timed out")
    }

    private fun RecyclerView.cell(position: Int): View {
        // Lays the list out at 1080x200 so holders exist; findViewHolderForAdapterPosition returns
        // null for cells not laid out, which the !! turns into a failure.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 200)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the puzzle the way the album does, by default with red, green and blue photos. */
    private fun open(photos: List<Photo> = listOf(Color.RED, Color.GREEN, Color.BLUE).map(::photo)): CMPuzzleActivity {
        // A bare FragmentActivity serves as the launching context, and the puzzle intent is read
        // back from its started activities.
        val album = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AlbumActivity.enterPage(album, Entry.PUZZLE, *photos.toTypedArray())
        val activity = Robolectric.buildActivity(CMPuzzleActivity::class.java, shadowOf(album).nextStartedActivity).setup().get()
        // Waits until at least one piece is placed; takeIf turns a count of zero into null to keep
        // polling.
        await { activity.binding.puzzleView.pieceCount.takeIf { it > 0 } }
        return activity
    }

    /** The file piece [i] was decoded from. */
    private fun CMPuzzleActivity.piece(i: Int) = File(shadowOf((binding.puzzleView.getPiece(i) as BitmapDrawable).bitmap).createdFromPath).name

    private fun CMPuzzleActivity.tapPiece(i: Int) {
        // Taps the centre of the piece's bounds with only an ACTION_UP, so selection must react to
        // the up event alone.
        val at = binding.puzzleView.pieceBounds(i)
        binding.puzzleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0))
    }

    private fun awaitResult(activity: Activity) = await { shadowOf(activity).nextStartedActivity }

    @Test
    fun opensWithAPiecePerPhotoUpToTheCap() {
        val activity = open()
        assertEquals(3, activity.binding.puzzleView.pieceCount)
        assertEquals(listOf("pffff0000.png", "pff00ff00.png", "pff0000ff.png"), (0..2).map { activity.piece(it) })
        // One handling flag per piece.
        assertEquals(3, activity.handlingFlags.size)
        // no more pieces than the cap
        assertEquals(CMPuzzleActivity.MAX_COUNT, open((1..12).map { photo(it) }).binding.puzzleView.pieceCount)
    }

    @Test
    fun replacesTheSelectedPieceFromTheAlbum() {
        val activity = open()
        activity.findViewById<RecyclerView>(R.id.rvFunc).cell(0).performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity) // no piece selected: nothing opens
        activity.tapPiece(1)
        activity.findViewById<RecyclerView>(R.id.rvFunc).cell(0).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, pick.component!!.className)
        // Replacement asks the album for a single photo.
        assertEquals(Entry.SINGLE_SELECT, pick.getSerializableExtra(PhotoConst.entryKey))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra(PhotoConst.resultPhotoKey, photo(Color.YELLOW)))
        // The yellow file's hex name marks the replacement, and waiting on it covers the
        // asynchronous decode.
        await { activity.piece(1).takeIf { it == "pffffff00.png" } }
        assertEquals(listOf("pffff0000.png", "pffffff00.png", "pff0000ff.png"), (0..2).map { activity.piece(it) })
        assertTrue(ShadowLog.getLogsForTag("EventLog").any { it.msg == "replace" })
    }

    @Test
    fun backgroundColoursComeFromTheAssetAndPaintTheContainer() {
        val activity = open()
        // The colour adapter appears only once the asset has been read, so it is awaited.
        val colors = await { activity.backgroundBinding.recyclerView.adapter as ColorAdapter? }
        // one bare RRGGBB per line, made opaque
        val lines = app.assets.open(CMPuzzleActivity.COLORS_FILE).bufferedReader().readLines()
        // Each line gets a # prefix before parseColor, and six hex digits parse as an opaque
        // colour.
        assertEquals(lines.map { Color.parseColor("#$it") }, colors.items)
        // Cell 1 of the function list opens the background panel.
        activity.findViewById<RecyclerView>(R.id.rvFunc).cell(1).performClick()
        assertEquals(View.VISIBLE, activity.backgroundBinding.root.visibility)
        // Cell 3 of the colour list picks the colour then checked on the container.
        activity.backgroundBinding.recyclerView.cell(3).performClick()
        assertEquals(Color.parseColor("#F44336"), (activity.binding.puzzleContainer.background as ColorDrawable).color)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a missing logo decodes to null
    fun saveReachesTheResultWithTheFilesWritten() {
        for (logo in listOf(true, false)) {
            // without a logo (its folder's name taken by a file) the save still goes on, unmarked
            File(app.filesDir, "watermark").apply { deleteRecursively(); if (!logo) createNewFile() }
            val activity = open()
            // A piece is selected before saving so the test can check that the save resets the
            // selection to -1.
            activity.tapPiece(0)
            activity.binding.btnSave.performClick()
            val result = awaitResult(activity)
            assertEquals(PuzzleResultActivity::class.java.name, result.component!!.className)
            val marked = result.getStringExtra(PuzzleResultActivity.KEY_PATH)!!
            // The marked picture must be non-empty and land in a folder named Camera.
            assertTrue(File(marked).length() > 0 && File(marked).parentFile!!.name == "Camera")
            assertTrue(File(result.getStringExtra(PuzzleResultActivity.KEY_NO_WATERMARK_PATH)!!).length() > 0)
            // The result screen's static path must hold the marked file.
            assertEquals(marked, PuzzleResultActivity.resultPath)
            assertEquals(-1, activity.selectedIndex)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun backAsksWhetherToKeepEditingGiveUpOrSave() {
        // Each choice opens the back dialog afresh, and the chosen button must dismiss it.
        fun choose(activity: CMPuzzleActivity, id: Int) {
            activity.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(id).performClick()
            assertFalse(dialog.isShowing)
        }
        val activity = open()
        choose(activity, R.id.tv_continue)
        assertFalse(activity.isFinishing)
        choose(activity, R.id.tv_give_up)
        assertTrue(activity.isFinishing)
        // Giving up starts no other screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        val other = open()
        // Save in the back dialog reaches the result screen just as the save button does.
        choose(other, R.id.tv_save)
        assertEquals(PuzzleResultActivity::class.java.name, awaitResult(other).component!!.className)
    }
}
