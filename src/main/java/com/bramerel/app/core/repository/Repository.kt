/*
 * Extends MattingService, so one object answers both the paged material lists and the banner and
 * hot-feed calls. Each of these returns null when nothing usable comes back.
 */
package com.bramerel.app.core.repository

import com.bramerel.app.bean.HotRecommendBean
import com.bramerel.app.bean.MattingBean
import com.bramerel.app.core.matting.MattingService

/** The photo area's server calls; each answers null when the server gives nothing. */
interface Repository : MattingService {
    fun requestMainBanner(count: Int): HotRecommendBean?

    fun requestHotRecommend(page: Int, limit: Int): HotRecommendBean?

    /** The material library's matting pictures (the stickers come from [requestStickers]). */
    fun requestMattingList(page: Int, size: Int, type: Int): MattingBean?

    /** The material library's inspirational quotes. */
    fun requestChickenSoup(page: Int, size: Int, type: Int): MattingBean?
}
