package com.bramerel.app.core.viewmodel

/**
 * The return type is whatever requestStickers returns; 4 is passed as in the sibling fetches.
 */
internal suspend fun MaterialLibViewModel.fetchStickers(page: Int, filter: Int) =
    repository.requestStickers(page, 4, filter)
