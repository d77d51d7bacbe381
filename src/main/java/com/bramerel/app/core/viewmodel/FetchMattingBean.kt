/*
 * Fetches one page of MattingBean through the repository, which may return null.
 */
package com.bramerel.app.core.viewmodel

import com.bramerel.app.bean.MattingBean

internal suspend fun MaterialLibViewModel.fetchMattingBean(page: Int, filter: Int): MattingBean? {
    return repository.requestMattingList(page, 4, filter)
}
