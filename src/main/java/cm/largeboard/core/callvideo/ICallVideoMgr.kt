/*
 * A contract for call-show videos: the current choice, a local list, per-tag loading and likes.
 * Requests return nothing; their outcome arrives through the listener methods.
 */
package cm.largeboard.core.callvideo

import cm.largeboard.bean.VideoBean
import cm.lib.core.`in`.ICMObserver

/** Call-show videos by tag, their like state and the first-visit guide; results reach the ICallVideoListeners. */
interface ICallVideoMgr : ICMObserver<ICallVideoListener> {
    fun getCurrentCallShow(): VideoBean?
    fun setCurrentCallShow(videoBean: VideoBean)
    fun hasCallVideo(): Boolean
    fun hasGuideCallShowSetting(): Boolean
    /**
     * Likes are looked up by template name, as setVideoLikeState stores them.
     */
    fun isVideoLike(templateName: String?): Boolean
    fun saveVideos(videoBeans: List<VideoBean>)
    fun getVideos(): List<VideoBean>
    /**
     * isRefresh and tagTxt are handed back unchanged in onVideoListLoaded.
     */
    fun requestVideoList(tag: VideoType, isRefresh: Boolean, tagTxt: String)
    fun getCallVideo(): VideoBean?
    fun setVideoLikeState(value: Boolean, videoName: String?)
    fun requestVideoCollect(id: String, count: Int)
    fun requestCollectData(isRefresh: Boolean)
    fun getDefaultVideoBean(): VideoBean?
}
