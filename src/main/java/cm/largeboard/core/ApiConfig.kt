/*
 * Builds full API URLs by joining a configurable base with fixed endpoint paths under one shared
 * prefix.
 */
package cm.largeboard.core

import app.util.PrefsUtils

/**
 * Where the backend is: one setting for every API call. The base URL is the PrefsUtils value of
 * [KEY_BASE_URL], else the system property of that name, else [DEFAULT_BASE_URL] (this machine).
 */
object ApiConfig {
    const val KEY_BASE_URL = "api_base_url"
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"

    private const val VIDEO_EDITOR = "/api/v1/reading_news_elder/video_editor"

    /**
     * An empty stored value counts as unset, so lookup falls through to the system property and
     * then to the default.
     */
    @JvmStatic
    fun baseUrl(): String = PrefsUtils.getString(KEY_BASE_URL, null).takeUnless { it.isNullOrEmpty() }
        ?: System.getProperty(KEY_BASE_URL).takeUnless { it.isNullOrEmpty() } ?: DEFAULT_BASE_URL

    /**
     * trimEnd strips every trailing slash from the base, so a base ending in "/" joined with
     * accountInfoPath() yields a single slash before "api/v1/...".
     */
    @JvmStatic
    fun api(path: String): String = baseUrl().trimEnd('/') + path

    @JvmStatic
    fun accountInfoPath(): String = "$VIDEO_EDITOR/account/info"

    @JvmStatic
    fun recordPath(): String = "$VIDEO_EDITOR/withdraw/record"

    @JvmStatic
    fun withdrawPath(): String = "$VIDEO_EDITOR/withdraw/out"
}
