/*
 * Notification that tells each ICallVideoListener a video's collect count changed, passing id,
 * count and true.
 */
package cm.largeboard.core.callvideo

import cm.lib.core.`in`.ICMObserver

class VideoCollectNotifier<T>(
    private val videoId: String,
    private val collectCount: Int
) : ICMObserver.ICMNotifyListener<ICallVideoListener> {
    override fun onNotify(listener: ICallVideoListener) {
        listener.onVideoCollectChanged(videoId, collectCount, true)
    }
}
