/*
 * Builds one puzzle item and one flag per selected photo on the IO dispatcher. It then initializes
 * the puzzle views and the bottom bar in the caller's context.
 */
package com.bramerel.app.main.puzzle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPuzzleData(activity: CMPuzzleActivity) {
    withContext(Dispatchers.IO) {
        // With null photos nothing is added, but the views still initialize; photoCount must not
        // exceed the photo list's size.
        CMPuzzleActivity.selectedPhotos(activity)?.let { photos ->
            repeat(CMPuzzleActivity.photoCount(activity)) { i ->
                CMPuzzleActivity.puzzleItems(activity).add(
                    CMPuzzleActivity.createItem(activity, photos[i].path, photos[i].uri)
                )
                // Each puzzle item gets a handling flag starting at 0.
                CMPuzzleActivity.handlingFlags(activity).add(0)
            }
        }
    }
    CMPuzzleActivity.initPuzzleViews(activity)
    CMPuzzleActivity.initBottomBar(activity)
}
