/*
 * One GET helper serves every material list. fetch builds the list URL for a kind from page, size
 * and type, runs it synchronously on the shared OkHttp client, and parses a successful body into a
 * MattingBean with Gson. A non-2xx answer gives null. Any exception, such as a network or parse
 * failure, is logged with its kind and page and also gives null. The class is open so that
 * repositories can reuse fetch for further kinds.
 */
package com.bramerel.app.core.matting

import android.util.Log
import cm.largeboard.core.ApiConfig
import com.bramerel.app.bean.MattingBean
import com.bramerel.app.core.http.client
import com.google.gson.Gson
import okhttp3.Request

/**
 * The paged material lists of the backend (page from 1, [size] categories a page, tab type from 1);
 * null when the backend can't be reached. Blocking: call it off the main thread.
 */
interface MattingService {
    /** The background pictures. */
    fun getMatting(page: Int, size: Int, type: Int): MattingBean?

    /** The stickers. */
    fun requestStickers(page: Int, size: Int, type: Int): MattingBean?
    /** The picture templates. */
    fun requestTemplates(page: Int, size: Int, type: Int): MattingBean?
}

open class MattingServiceImpl : MattingService {
    override fun getMatting(page: Int, size: Int, type: Int) = fetch("background", page, size, type)

    override fun requestStickers(page: Int, size: Int, type: Int) = fetch("sticker", page, size, type)
    override fun requestTemplates(page: Int, size: Int, type: Int) = fetch("template", page, size, type)

    protected fun fetch(kind: String, page: Int, size: Int, type: Int): MattingBean? = try {
        val url = ApiConfig.api("/api/v1/photo/$kind/list?page=$page&size=$size&type=$type")
        client.newCall(Request.Builder().url(url).header("needEncrypt", "n").get().build()).execute().use {
            if (it.isSuccessful) Gson().fromJson(it.body()?.string(), MattingBean::class.java) else null
        }
    } catch (e: Exception) {
        Log.w("MattingService", "$kind page $page: $e")
        null
    }
}
