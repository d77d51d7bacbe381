/*
 * Tests MediaUtils' extension-based MIME and type lookup, and its path query, against a fake
 * provider registered under MediaStore.AUTHORITY. The provider keeps inserted DATA paths in memory
 * and answers a query by substring match on its first selection argument. This lets queryByPath
 * run against the resolver without a real media database.
 */
package app.util

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The manifest's application class is not in the build yet.

@RunWith(RobolectricTestRunner::class)
class MediaUtilsTest {

    /** Keeps inserted DATA paths; answers with the rows whose path holds the LIKE argument. */
    class FakeMediaProvider : ContentProvider() {
        /**
         * Paths in insertion order; a path's index plus one is the row id handed back by insert.
         */
        private val paths = mutableListOf<String>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            paths += values!!.getAsString(MediaStore.MediaColumns.DATA)
            // The returned Uri ends with the new row count; for example, the first insert gives
            // the content Uri with /1 appended.
            return Uri.withAppendedPath(uri, paths.size.toString())
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                           args: Array<String>?, sortOrder: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // trim('%') strips LIKE wildcards from both ends, so an argument like
            // %/Pictures/saved% becomes /Pictures/saved. That text is then matched with contains.
            // The selection string is ignored, and no arguments returns every row.
            val part = args?.firstOrNull()?.trim('%')
            paths.filter { part == null || it.contains(part) }
                .forEach { p -> cursor.addRow(projection!!.map { if (it == MediaStore.MediaColumns.DATA) p else null }) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun mimeAndTypeComeFromTheExtension() {
        // Upper-case extensions (.JPG, .MP4) still resolve, and an unknown extension falls back to
        // TYPE_ALL.
        assertEquals("image/jpeg", MediaUtils.getMimeType("/sdcard/DCIM/Photo.JPG"))
        assertEquals(MediaUtils.TYPE_VIDEO, MediaUtils.getFileType("/sdcard/Movies/clip.MP4"))
        assertEquals(MediaUtils.TYPE_ALL, MediaUtils.getFileType("/sdcard/notes.xyz"))
    }

    @Test
    fun savedPictureIsFoundByPath() {
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        val saved = "/sdcard/Pictures/saved/p1.png"
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DATA, saved) })

        // use closes the cursor afterwards; column 0 is read as the stored DATA path.
        MediaUtils.queryByPath(context, "/Pictures/saved", MediaUtils.SORT_DATE).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(saved, it.getString(0))
        }
    }
}
