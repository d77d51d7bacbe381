/*
 * Runs the app's HTTP layers end to end against a StubServer that is started before each test and
 * stopped after it. The setting managers come from ObjectFactory and report through listeners. The
 * tests poll those listeners with await until the expected number of results has arrived. The
 * top-level helpers postJson, download, head and postJsonWithFile are called directly. The
 * HttpClient covers encrypted queries, async downloads and failures. The last test stores a base
 * URL pointing at a closed port, so every call after that in the test is expected to fail.
 */
package app.net.http

import android.os.Looper
import app.core.ObjectFactory
import app.core.http.api.FileItem
import app.core.http.api.HttpCallback
import app.core.http.api.HttpClient
import app.core.http.api.HttpResult
import app.util.CryptoUtils
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import cm.largeboard.core.account.LogoutViewModel
import cm.largeboard.core.setting.ISettingListener
import cm.largeboard.core.setting.ISettingMgr
import cm.largeboard.http.getResponseString
import com.alvaza.chatroom.app.core.setting.SettingApi
import com.alvaza.chatroom.app.core.setting.SettingListener
import com.bramerel.app.core.http.download
import com.bramerel.app.core.http.head
import com.bramerel.app.core.http.postJson
import com.bramerel.app.core.http.postJsonWithFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testsupport.await
import testsupport.startStandIn
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File
import java.net.ServerSocket

/** The app's HTTP layers against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each use calls ObjectFactory.createInstance again; the test itself holds no
     * client between calls.
     */
    private val client get() = ObjectFactory.getInstance().createInstance(HttpClient::class.java)

    @Before
    fun setUp() {
        // Each test gets its own server, stopped in tearDown, so no test talks to a server left
        // running by another.
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()


    /**
     * Records every callback as one string in arrival order, so a test can check the whole
     * sequence with a single assertEquals.
     */
    private class SettingResults : ISettingListener {
        val results = mutableListOf<String>()
        override fun onLogout(success: Boolean) { results += "logout $success" }
        override fun onSubmitSuggest(success: Boolean) { results += "suggest $success" }
    }

    @Test
    fun cmSettingManagerCallsReachItsListener() {
        val mgr = ObjectFactory.getInstance().createInstance(ISettingMgr::class.java)
        val listener = SettingResults().also { mgr.addListener(it) }
        // Each call runs only after the previous result has arrived: await polls until results
        // holds i + 1 entries. For example, after the third call (i = 2) it waits for three
        // strings. This keeps the order of results matching the order of calls.
        listOf({ mgr.logout() }, { mgr.logout() }, { mgr.submitSuggest("字太小", "138") }, { mgr.submitSuggest(" ", "") })
            .forEachIndexed { i, call -> call(); await<List<String>> { listener.results.takeIf { it.size == i + 1 } } }
        // the second logout finds the account logged out (code 2); blank feedback is refused
        assertEquals(listOf("logout true", "logout false", "suggest true", "suggest false"), listener.results)
    }

    @Test
    fun quizFeedbackGoesThroughTheAlvazaClient() {
        val mgr = ObjectFactory.getInstance().createInstance(SettingApi::class.java)
        var result: Boolean? = null
        // The callback only stores the value; await below keeps polling until result is non-null,
        // then returns it.
        mgr.addListener(object : SettingListener {
            override fun onSubmitSuggestResult(success: Boolean) { result = success }
        })
        mgr.submitSuggest("题目太难", "qq")
        assertTrue(await { result })
    }

    @Test
    fun photoCallsGoThroughTheOkHttpLayer() {
        // The !! fails the test on a null body; count 2 asks for the two pictures checked next.
        val pics = JSONObject(postJson(ApiConfig.api("/api/v1/photo/banner"), """{"count":2}""")!!).getJSONArray("pic_list")
        assertEquals(2, pics.length())
        val url = pics.getJSONObject(0).getString("pic_url")
        // download returns a Flow; first() takes its first emission, under runBlocking because the
        // test is not a coroutine. The byte count is then compared with the HEAD Content-Length
        // for the same URL, so both routes must agree on the file size.
        val bytes = runBlocking { download(url).first() }!!
        assertEquals(bytes.size.toString(), head(url)!!["Content-Length"]!!.first())
        val file = File.createTempFile("pic", ".png").apply { writeBytes(bytes) }
        // The downloaded bytes go to a temp file whose path is uploaded with the JSON fields; one
        // file sent must come back as exactly one entry in pic_list.
        val answer = JSONObject(postJsonWithFile(ApiConfig.api("/api/v1/photo/material/upload"), """{"type":1,"topic_name":"猫"}""", listOf(file.path))!!)
        assertEquals(1, answer.getInt("code"))
        assertEquals(1, answer.getJSONArray("pic_list").length())
    }

    @Test
    fun encryptedQueryAndAnswerRoundTrip() {
        val url = ApiConfig.api("/api/v1/reading_news_elder/video_editor/list")
        // the server reads the encrypted query (tag, page_size) and the app reads the encrypted answer
        val data = JSONObject(getResponseString(client.get(url, linkedMapOf("tag" to "热门", "page_size" to "2"), null))).getJSONObject("data")
        assertEquals(2, data.getJSONArray("list").length())
        assertEquals("热门", data.getJSONArray("list").getJSONObject(1).getString("tag"))
        assertTrue(data.getInt("total") > 2)
        // getWithTimeout (12000 and 12000 as timeouts) hands back the raw body. A first character
        // other than "{" shows the body is not plain JSON, and only after CryptoUtils.decrypt does
        // it parse to code 1.
        val raw = client.getWithTimeout(url, mapOf("tag" to "RE_MEN"), null, 12000, 12000, false).responseBody
        assertFalse(String(raw).startsWith("{"))
        assertEquals(1, JSONObject(String(CryptoUtils.decrypt(raw, null))).getInt("code"))
    }

    @Test
    fun asyncDownloadReportsProgressThenTheFile() {
        // createTempFile followed by delete leaves a unique path with nothing at it; that path is
        // given to FileItem as the folder for red.png.
        val dir = File.createTempFile("download", "").apply { delete() }
        var progress = 0
        var done: HttpResult? = null
        client.downloadFileAsync(ApiConfig.api("/files/red.png"), null, FileItem(null, dir.path, "red.png", null, null), null, null, object : HttpCallback {
            // Only the latest onDownLoading value is kept, so once the download completes progress
            // must equal the full content length.
            override fun onDownLoading(url: String?, params: Map<String, String>?, file: FileItem?, tag: Any?, result: HttpResult) { progress = result.progress }
            override fun onDownLoadComplete(url: String?, params: Map<String, String>?, file: FileItem?, tag: Any?, result: HttpResult) { done = result }
        })
        val result = await { done }
        val saved = File(dir, "red.png")
        assertTrue(result.isSuccess)
        assertEquals(saved.length().toInt(), result.contentLength)
        // The expected bytes come from the server's data folder, resolved from the working
        // directory one level up.
        assertEquals(File("../stubs/server/data/pics/red.png").readBytes().toList(), saved.readBytes().toList())
        assertEquals(result.contentLength, progress)
    }

    @Test
    fun failedCallsReportFailure() {
        // An unknown endpoint must come back as a failed result carrying the server's 404 and its
        // error text.
        val missing = client.post(ApiConfig.api("/api/v1/none"), mapOf("a" to "1"), null)
        assertFalse(missing.isSuccess)
        assertEquals(404, missing.statusCode)
        assertTrue(missing.error.contains("No endpoint"))
        // a plain answer to an encrypted call cannot be read: success, but no body
        val plain = client.post(ApiConfig.api("/api/v1/quiz/strength/get"), mapOf("a" to "1"), mapOf("needEncrypt" to "n"))
        assertTrue(plain.isSuccess)
        assertEquals("", getResponseString(plain))
        // no server at all: the managers still hear of the failure
        PrefsUtils.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val logout = LogoutViewModel().apply { logout() }
        // await returns once logoutResult holds a value, and that value must be false.
        assertFalse(await { logout.logoutResult.value })
        val mgr = ObjectFactory.getInstance().createInstance(ISettingMgr::class.java)
        val listener = SettingResults().also { mgr.addListener(it) }
        mgr.submitSuggest("好", "")
        // await hands back the list as soon as it is non-empty; the failed suggestion must be its
        // only entry.
        assertEquals(listOf("suggest false"), await { listener.results.takeIf { it.isNotEmpty() } })
    }
}
