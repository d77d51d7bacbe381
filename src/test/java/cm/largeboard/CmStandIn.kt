/*
 * Builds a private copy of the stub server's data folder under target, rewrites two of its JSON
 * files and starts the server on that copy. The shared data files therefore stay unchanged. await
 * is the polling helper the cm tests use to wait for asynchronous callbacks.
 */
package cm.largeboard

import android.os.Looper
import app.util.PrefsUtils
import cm.largeboard.core.ApiConfig
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The backend stand-in for the cm tests, on a copy of its data with 25 hot videos and cashout items of 0 and 800 coins. */
object CmStandIn {
    fun start(): StubServer {
        // createTempDirectory gives a unique folder per start, so separate runs never write over
        // each other's data.
        val dir = Files.createTempDirectory(File("target").absoluteFile.toPath(), "cm-data").toFile()
        File("../stubs/server/data").copyRecursively(dir)
        val videos = JSONObject(File(dir, "videos.json").readText())
        // Ids 201 through 222 add 22 videos, all with the same tag, tag_key and cover as the hot
        // list, so that tag has more videos than one page.
        for (id in 201..222) videos.getJSONArray("videos").put(JSONObject().put("id", id).put("tag", "热门").put("tag_key", "RE_MEN")
            .put("pc_id", "v$id").put("pc_templateName", "v$id").put("pc_cover", "red.png").put("pc_createTime", "2024-01-01 10:00:00"))
        File(dir, "videos.json").writeText(videos.toString())
        val account = JSONObject(File(dir, "account.json").readText())
        // Appends cashout items with 0 and 800 coins after the existing ones, so the list ends
        // with them in that order.
        account.getJSONArray("cashout_money_list").put(JSONObject("""{"id":4,"coin":0,"money":"0"}""")).put(JSONObject("""{"id":5,"coin":800,"money":"0.08"}"""))
        File(dir, "account.json").writeText(account.toString())
        return testsupport.startStandIn(dir)
    }

    /** Runs the main looper until value() answers. */
    fun <T : Any> await(value: () -> T?): T {
        // Each turn advances the main looper clock by 20 ms and runs what is due before checking
        // value. The 10 ms sleep gives background threads real time. After 10 seconds it throws so
        // the test fails instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer in time")
    }
}
