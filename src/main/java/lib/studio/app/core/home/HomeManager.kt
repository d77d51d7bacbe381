/*
 * Maps a home feature id to the screen that starts it. The anime and cut features open the
 * single-pick album with their entry, and the puzzle opens the multi-pick album. The maker screen
 * opens directly with no inputs.
 */
package lib.studio.app.core.home

import android.app.Activity
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.AlbumMultiSelectActivity
import com.bramerel.app.main.album.Entry

/** Opens the home features (the guide's types): each but the maker starts in the album for that feature. */
open class HomeManager {
    companion object {
        const val FEATURE_ANIME = 0
        const val FEATURE_CUT = 1
        const val FEATURE_PUZZLE = 2
        const val FEATURE_MAKE = 4
    }

    /** The puzzle picks several photos; the others pick one, with or without the camera cell. */
    fun openFeature(activity: Activity, featureId: Int, showTakePhoto: Boolean) {
        // Ids other than these four open nothing.
        when (featureId) {
            FEATURE_ANIME -> AlbumActivity.start(activity, Entry.ANIM, showTakePhoto)
            FEATURE_CUT -> AlbumActivity.start(activity, Entry.CUT, showTakePhoto)
            FEATURE_PUZZLE -> AlbumMultiSelectActivity.start(activity)
            FEATURE_MAKE -> com.bramerel.app.main.make.MakePictureActivity.launcher.start(activity, null, null)
        }
    }
}
