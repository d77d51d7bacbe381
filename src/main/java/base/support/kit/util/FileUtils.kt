/*
 * A thin wrapper over the shared file helpers that turns a null save result into "" and gives new
 * names a .png ending.
 */
package base.support.kit.util

/**
 * The clip editor's file helpers: the shared picture helpers (core.shared.app.utils.FileUtils),
 * with PNG names, since a cut-out keeps its transparency.
 */
object FileUtils {
    private val files = core.shared.app.utils.FileUtils

    fun ensureDir(path: String) = files.ensureDir(path)

    /** The path written, or "" when the file could not be written. */
    fun saveBitmap(bitmap: android.graphics.Bitmap, dir: String, name: String): String = files.saveBitmap(bitmap, dir, name) ?: ""

    /**
     * Only a trailing ".jpg" is replaced: "x.jpg" gives "x.png", and any other name just gets
     * ".png" appended.
     */
    fun createFileName(): String = files.createFileName().removeSuffix(".jpg") + ".png"
}
