// Stand-in for the analytics service the app reported to (not to be had here): each event goes
// to the log under the tag "EventLog".
package lib.common.log

import android.util.Log

object EventLog {
    private var page: String? = null

    @JvmStatic
    fun log(event: String) {
        Log.i("EventLog", event)
    }

    @JvmStatic
    fun track(event: String) = log(event)

    @JvmStatic
    fun logEvent(event: String) = log(event)

    /** The page the next events belong to. */
    @JvmStatic
    fun getPage(): String? = page

    @JvmStatic
    fun setPage(value: String?) {
        page = value
    }

    /** Events go to the log at once, so nothing is held back. */
    @JvmStatic
    fun flush() {}

    // The picture tab's events.
    @JvmStatic
    fun hotGuideShow(type: Int) = log("hot_guide_show_$type")

    @JvmStatic
    fun hotGuideClose(type: Int) = log("hot_guide_close_$type")

    @JvmStatic
    fun hotGuideTry(type: Int) = log("hot_guide_try_$type")

    @JvmStatic
    fun recordPicClick(group: String?, picId: String, lock: Int) = log("pic_click_${group}_${picId}_$lock")

    @JvmStatic
    fun recordPicDetailClick(group: String?, picId: String, lock: Int) = log("pic_detail_click_${group}_${picId}_$lock")

    @JvmStatic
    fun exposeHotPic(page: String, pic: com.bramerel.app.bean.HotPicBean, pageId: String) = log("hot_pic_expose_${page}_${pic.pic_id}_$pageId")
}

object NewsLog {
    @JvmStatic
    fun logTabClick() = EventLog.log("news_tab_click")
}

object VideoLog {
    @JvmStatic
    fun logTabClick() = EventLog.log("video_tab_click")
}

object ReadLog {
    @JvmStatic
    fun logTabClick() = EventLog.log("read_tab_click")

    @JvmStatic
    fun logMoneyTabClick(index: Int) = EventLog.log("money_tab_click_$index")

    @JvmStatic
    fun logReadTime(time: Long) = EventLog.log("read_time_$time")
}
