/*
 * Handles the photo picked for a replacement. A null result does nothing; otherwise the selected
 * slot's flag is reset to 0, the photo is applied and a replace event is logged.
 */
package com.bramerel.app.main.puzzle

import com.huantansheng.easyphotos.models.album.entity.Photo
import lib.common.log.EventLog

class ReplacePhotoLambda(
        private val outer: ReplaceLambda,
) : Function1<Photo?, Unit> {
    override fun invoke(photo: Photo?) {
        photo?.let {
            val selected = CMPuzzleActivity.selectedIndex(outer.activity)
            // An index of -1 skips the flag reset, but the photo is still applied.
            if (selected != -1) {
                val flags = CMPuzzleActivity.handlingFlags(outer.activity)
                flags[selected] = 0
            }
            CMPuzzleActivity.applyPhoto(outer.activity, it)
            EventLog.track("replace")
        }
    }
}
