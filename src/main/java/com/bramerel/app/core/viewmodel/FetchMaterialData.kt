/*
 * Picks one of three fetches by type, runs it on Dispatchers.IO and emits its result into the
 * LiveData scope.
 */
package com.bramerel.app.core.viewmodel

import androidx.lifecycle.LiveDataScope

import com.bramerel.app.bean.ArtItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MaterialLibViewModel.fetchMaterialData(
    scope: LiveDataScope<ArtItem?>,
    type: Int,
    page: Int,
    filter: Int

) {
    // Type 0 maps to matting, 1 to stickers and 2 to chicken soup, and each emit waits until its
    // fetch returns.
    when (type) {
        0 -> {
            scope.emit(withContext(Dispatchers.IO) { fetchMattingBean(page, filter) })
        }
        1 -> {
            scope.emit(withContext(Dispatchers.IO) { fetchStickers(page, filter) })
        }
        2 -> {
            scope.emit(withContext(Dispatchers.IO) { fetchChickenSoup(page, filter) })
        }
        else -> {
            // unknown type: nothing is emitted
        }
    }
}
