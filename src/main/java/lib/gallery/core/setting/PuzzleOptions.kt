/*
 * Holds one process-wide value, which stays null until a screen sets it.
 */
package lib.gallery.core.setting

/** Settings the puzzle screen reads when it opens: where its photos come from. */
object PuzzleOptions {
    @JvmStatic
    var source: String? = null
}
