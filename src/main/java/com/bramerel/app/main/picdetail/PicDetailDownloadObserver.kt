/*
 * Observes a download's result path and applies it no sooner than one full length of the loading
 * animation after startTime. A non-null path is passed to PicDetailActivity.setLocalPicPath and
 * stored on the bean. A null path stops and hides the animation and shows a failure toast.
 */
package com.bramerel.app.main.picdetail

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import lib.common.utils.ToastUtils as ToastUtils2
import cm.largeboard.utils.ViewUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PicDetailDownloadObserver(val activity: PicDetailActivity, val bean: HotPicBean, val startTime: Long) :
        Observer<String> {

    override fun onChanged(path: String?) {
        val downloadFinish : () -> Unit = {
            if (path != null) {
                PicDetailActivity.setLocalPicPath(activity, path, true)
                bean.localUrlPath = path
            } else {
                binding(activity).lottieView.cancelAnimation()
                ViewUtils.hide(binding(activity).lottieView)
                ToastUtils2.show(R.string.download_failed)
            }
        }
        // Elapsed milliseconds since startTime. For example, if the download started 300 ms ago
        // and the animation lasts 1000 ms, the result is applied after a further 700 ms delay.
        System.currentTimeMillis().minus(startTime).also {
            val lastTime = it
            val duration = binding(activity).lottieView.duration
            // 动画未播完时，等到动画结束再处理下载结果
            if (lastTime < duration) {
                activity.lifecycleScope.launch {
                    delay(duration.minus(lastTime))
                    downloadFinish()
                }
            } else {
                downloadFinish()
            }
        }
    }

}
