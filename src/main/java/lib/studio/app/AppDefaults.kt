package lib.studio.app

/** Fixed values the screens share. */
object AppDefaults {
    /** The puzzle's photos come from the album. */
    const val puzzleSource = "album"
}
