package com.bramerel.app.core.repository

import com.bramerel.app.bean.HotRecommendBean

/** The photo area's server calls; each answers null when the server gives nothing. */
interface Repository {
    fun requestMainBanner(count: Int): HotRecommendBean?

    fun requestHotRecommend(page: Int, limit: Int): HotRecommendBean?
}
