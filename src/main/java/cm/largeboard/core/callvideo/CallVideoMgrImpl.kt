/*
 * Keeps call-show video state and fetches video lists per tag, then notifies the registered
 * ICallVideoListener observers with the results. The init block restores a saved current call show
 * from JSON in preferences. requestVideoList sends a request whose used_id lists ids already
 * received for the tag and records the newly returned ids in idsIndexMap. Before each listener is
 * notified, the current call show is removed from the list, and on a hot-list refresh it is put
 * first. Like and collect state live in PrefsUtils preferences. getCurrentCallShow returns the
 * lazily parsed built-in default video, while getCallVideo returns the restored one.
 */
package cm.largeboard.core.callvideo

import android.text.TextUtils
import cm.largeboard.bean.BaseBean
import cm.largeboard.bean.HomeDataBean
import cm.largeboard.bean.VideoBean
import cm.largeboard.core.ApiConfig
import cm.largeboard.http.getResponseString
import cm.largeboard.http.httpRequest
import cm.lib.core.`in`.ICMObserver
import cm.lib.core.im.CMObserver
import app.util.PrefsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CallVideoMgrImpl : CMObserver<ICallVideoListener>(), ICallVideoMgr {

    companion object {
        const val KEY_CURRENT_CALL_SHOW = "key_current_call_show"

    }

    /**
     * Per tag, the ids already returned by the server, sent as used_id; the list is cleared when
     * the tag's total fits in one page.
     */
    val idsIndexMap = mutableMapOf<VideoType, MutableList<String>>()

    val pageSize = 20

    var mVideos = mutableListOf<VideoBean>()

    private var currentCallShow: VideoBean? = null

    /**
     * Parsed once, on first access, from getDefaultVideoBean and then reused.
     */
    private val firstVideoBean by lazy {
        getDefaultVideoBean()
    }

    init {
        // A saved value that fails to parse is ignored and leaves currentCallShow null; a parsed
        // one is marked current.
        PrefsUtils.getString(KEY_CURRENT_CALL_SHOW, null)?.apply {
            try {
                currentCallShow = Gson().fromJson(this, VideoBean::class.java)?.apply {
                    current = true
                }
            } catch (e: Exception) {

            }
        }
    }

    private var collectPage = 1

    override fun getCurrentCallShow(): VideoBean? {
        return firstVideoBean
    }
    override fun setCurrentCallShow(videoBean: VideoBean) {
    }

    override fun hasCallVideo(): Boolean {
        return getCurrentCallShow() != null
    }

    override fun hasGuideCallShowSetting(): Boolean {
        // Returns the flag as it was before this call and then sets it, so the first call yields
        // false and every later call yields true.
        return PrefsUtils.getBoolean("key_has_guide_hot_item", false).apply {
            PrefsUtils.putBoolean("key_has_guide_hot_item", true)
        }
    }

    override fun isVideoLike(templateName: String?): Boolean {
        return PrefsUtils.getBoolean(templateName, false)
    }

    override fun saveVideos(videoBeans: List<VideoBean>) {
        // An empty list keeps the previously saved videos instead of clearing them.
        if (videoBeans.size == 0) {
            return
        }

        mVideos.clear()
        mVideos.addAll(videoBeans)
    }

    override fun getVideos(): List<VideoBean> {
        // Returns the backing list itself, so a later saveVideos call changes what earlier callers
        // hold.
        return mVideos
    }

    override fun requestVideoList(
        tag: VideoType,
        isRefresh: Boolean,
        tagTxt: String
    ) {
        val map = mutableMapOf<String, Any>()
        map["page_size"] = pageSize
        // ids already received for this tag, joined as "1,2,3"
        map["used_id"] =
            idsIndexMap[tag].orEmpty().joinToString(",")
        map["tag"] = tag.toString()
        // Page is always 1; moving through the list is carried only by used_id.
        map["page"] = 1

        val url = ApiConfig.api("/api/v1/reading_news_elder/video_editor/list")

        httpRequest(url,
            map
        ) {
            // An empty body or any parse error gives a null bean, which makes the reported success
            // false and the list empty.
            val baseBean: BaseBean<HomeDataBean>? = try {
                val json = getResponseString(it)
                if (json.isEmpty()) null else {
                    val toKen: Type = object :
                        TypeToken<BaseBean<HomeDataBean>?>() {}.type
                    Gson().fromJson<BaseBean<HomeDataBean>>(json, toKen)
                }
            } catch (e: Exception) {
                null
            }

            var ids = idsIndexMap[tag] ?: mutableListOf()

            var dataList: List<VideoBean> = baseBean?.data?.list ?: mutableListOf()

            val totalNumber = baseBean?.data?.total ?: 0

            // Example: with total 45 and pageSize 20, the returned ids are appended to the tag's
            // list; with total 15, the list is emptied and the next request sends an empty
            // used_id.
            if (totalNumber > pageSize) {
                for (item in dataList) {
                    ids.add(item.id.toString())
                }
            } else {
                ids.clear()
            }
            idsIndexMap[tag] = ids

            // Runs once per listener; dataList is filtered before the current show is re-added, so
            // repeated runs do not duplicate it.
            notifyListener(object : ICMObserver.ICMNotifyListener<ICallVideoListener> {
                override fun onNotify(t: ICallVideoListener) {
                    val currentTemp = currentCallShow?.templateName
                    currentCallShow?.apply {
                        dataList = dataList.filter {
                            !TextUtils.equals(currentTemp, it.templateName)
                        }
                        // on refresh of the hot list the current call show goes first
                        if (tag == VideoType.RE_MEN && isRefresh) {
                            dataList = dataList.toMutableList().apply {
                                add(0, currentCallShow!!)
                            }
                        }
                    }

                    // Success needs a successful response, non-null data and code 1; the list is
                    // passed even when success is false.
                    t.onVideoListLoaded(
                        it.isSuccess() && baseBean != null && baseBean.data != null && baseBean.code == 1,
                        dataList,
                        tag,
                        isRefresh,
                        tagTxt
                    )
                }
            })
        }
    }

    override fun getCallVideo(): VideoBean? {
        return currentCallShow
    }

    override fun setVideoLikeState(value: Boolean, videoName: String?) {
        PrefsUtils.putBoolean(videoName, value)
    }

    override fun requestVideoCollect(id: String, count: Int) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        // The count is stored under collect_ plus the id in the video_collect preferences before
        // listeners are told.
        PrefsUtils.getPrefs("video_collect").putInt("collect_$id", count)
        notifyListener(VideoCollectNotifier<Any>(id, count))
    }

    override fun requestCollectData(isRefresh: Boolean) {
    }


    // Fallback video parsed from a fixed JSON sample
    override fun getDefaultVideoBean(): VideoBean? {
        // Gson maps this fixed JSON onto VideoBean, building a new bean on every call.
        val jsonStr = "{\n" +
                "\t\t\"id\" : 1734,\n" +
                "\t\t\"tag\" : \"热门\",\n" +
                "\t\t\"pc_id\" : \"1199262662229934082\",\n" +
                "\t\t\"pc_templateSource\" : \"http://h5.video.example/h5/VideoEditor/1199262662229934082_b9cd85bfc2eb429796bc48d0b344ea20.mp4\",\n" +
                "\t\t\"pc_templateName\" : \"你是我心中永远的痛\",\n" +
                "\t\t\"pc_coverUrl\" : \"http://h5.video.example/h5/VideoEditor/1199262662229934082_350_f288271f2f404b5cad7e391a59a03ddb.png\",\n" +
                "\t\t\"pc_detailCoverUrl\" : \"http://h5.video.example/h5/VideoEditor/1199262662229934082_f288271f2f404b5cad7e391a59a03ddb.png\",\n" +
                "\t\t\"pc_type\" : \"1\",\n" +
                "\t\t\"pc_templateType\" : \"12\",\n" +
                "\t\t\"pc_likeCount\" : \"329315211\",\n" +
                "\t\t\"pc_baseLikeCount\" : \"12106\",\n" +
                "\t\t\"pc_useCount\" : \"46564249\",\n" +
                "\t\t\"pc_ringUrl\" : \"https://m.diyring.cc/friend/PARTNER_ID?\",\n" +
                "\t\t\"pc_author\" : \"demo_author\",\n" +
                "\t\t\"pc_fixed\" : \"0\",\n" +
                "\t\t\"pc_shareUrl\" : \"http://share.callshow.example/frontend_callshow_service/common?appid=1&funid=11&msg=%7B%22channel%22%3A141008%2C%22cover%22%3A%22http%3A%2F%2Fstatic.callshow.example%2Fupload%2F20191126%2Ff288271f2f404b5cad7e391a59a03ddb.png%3FimageMogr2%2Fthumbnail%2F%21350x540r%2Fgravity%2FCenter%2Fcrop%2F350x540%22%2C%22id%22%3A1199262662229934082%2C%22phoneId%22%3A%22a1b2c3d4e5f60718%22%2C%22prdId%22%3A15200%2C%22title%22%3A%22%E6%9D%A5%E7%94%B5%E7%A7%80%22%2C%22url%22%3A%22http%3A%2F%2Fstatic.callshow.example%2Fupload%2F20201217%2Fb9cd85bfc2eb429796bc48d0b344ea20.mp4%22%7D\",\n" +
                "\t\t\"pc_createTime\" : \"2019-11-26 17:44:34\",\n" +
                "\t\t\"pc_isNew\" : \"false\",\n" +
                "\t\t\"status\" : 1,\n" +
                "\t\t\"create_time\" : \"2021-04-23 14:13:51\",\n" +
                "\t\t\"modify_time\" : \"2021-04-25 10:16:57\"\n" +
                "\t}"

        return Gson().fromJson<VideoBean>(jsonStr, VideoBean::class.java)
    }

}
