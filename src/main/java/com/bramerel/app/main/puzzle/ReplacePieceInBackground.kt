/*
 * Loads the photo's drawable on the IO dispatcher, then swaps it into the puzzle view back on the
 * caller's context.
 */
package com.bramerel.app.main.puzzle

import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun replacePieceInBackground(activity: CMPuzzleActivity, photo: Photo) {
    val drawable = withContext(Dispatchers.IO) {
        CMPuzzleActivity.loadDrawable(activity, photo.path, photo.uri)
    }
    CMPuzzleActivity.binding(activity).puzzleView.replace(drawable)
}
