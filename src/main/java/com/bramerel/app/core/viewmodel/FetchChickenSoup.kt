/*
 * Fetches one page of chicken soup data through the view model's repository.
 */
package com.bramerel.app.core.viewmodel

import com.bramerel.app.bean.ChickenSoupBean

internal suspend fun MaterialLibViewModel.fetchChickenSoup(page: Int, filter: Int): ChickenSoupBean? {
    return repository.requestChickenSoup(page, 4, filter)
}
