/*
 * Adds the banner, hot-feed, matting and quote calls on top of MattingServiceImpl. The matting and
 * quote lists reuse its GET fetch with other kinds. Banner and hot feed go through request, which
 * posts the parameters as a JSON object, checks the answer's code and maps the whole answer to a
 * HotRecommendBean.
 */
package com.bramerel.app.core.repository

import cm.largeboard.core.ApiConfig
import com.bramerel.app.bean.HotRecommendBean
import com.bramerel.app.core.http.postJson
import com.bramerel.app.core.matting.MattingServiceImpl
import com.google.gson.Gson
import com.google.gson.JsonObject

/** The calls against the backend (POST data = encrypted JSON, see HttpFactory). */
class RepositoryImpl : MattingServiceImpl(), Repository {
    private val gson = Gson()

    override fun requestMainBanner(count: Int) = request("/api/v1/photo/banner", "count" to count)

    override fun requestHotRecommend(page: Int, limit: Int) =
        request("/api/v1/photo/hot/list", "page" to page, "limit" to limit)

    override fun requestMattingList(page: Int, size: Int, type: Int) = fetch("matting", page, size, type)

    override fun requestChickenSoup(page: Int, size: Int, type: Int) = fetch("quote", page, size, type)

    /** The answer's bean when its code is 1, each picture linked to its group. */
    private fun request(path: String, vararg params: Pair<String, Int>): HotRecommendBean? {
        val json = JsonObject().apply { params.forEach { addProperty(it.first, it.second) } }
        return try {
            // A null reply returns null before any parsing. A missing code, or any code other than
            // 1, also gives null, and a parse failure lands in the catch.
            val answer = gson.fromJson(postJson(ApiConfig.api(path), json.toString()) ?: return null, JsonObject::class.java)
            if (answer.get("code")?.asInt != 1) return null
            gson.fromJson(answer, HotRecommendBean::class.java).apply {
                group_list?.forEach { group -> group.pic_list?.forEach { it.group = group } }
            }
        } catch (e: Exception) {
            null
        }
    }
}
