/*
 * Results of list loads, echoing the request's tag, refresh flag and tag text.
 */
package cm.largeboard.core.callvideo

import cm.largeboard.bean.VideoBean

interface ICallVideoListener {
    fun onVideoListLoaded(success: Boolean, list: List<VideoBean>, tag: VideoType, isRefresh: Boolean, tagTxt: String)

    fun onVideoCollectChanged(videoId: String, count: Int, changed: Boolean)
}
