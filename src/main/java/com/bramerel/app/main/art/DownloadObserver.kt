/*
 * Handles a download result. A non-null path is stored as the material's local file, while a null
 * path stops and hides the Lottie animation and shows a failure toast. Either outcome waits until
 * the animation has run for its full length, counted from startTime.
 */
package com.bramerel.app.main.art

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import lib.common.utils.hide
import lib.common.utils.ToastUtils.show as showToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadObserver(
        private val activity: MaterialActivity,
        private val bean: HotPicBean,
        private val startTime: Long
) : Observer<String> {

    override fun onChanged(path: String?) {
        val onDownloadFinish: () -> Unit = {
            if (path != null) {
                activity.saveLocalInfo(path, bean)
                bean.localUrlPath = path
                // updateMaterial runs after localUrlPath is set, so the view model gets the bean
                // with the new path.
                activity.viewModel.updateMaterial(bean)
            } else {
                activity.findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
                activity.findViewById<LottieAnimationView>(R.id.lottieView).hide()
                showToast(R.string.download_failed)
            }
        }

        activity.apply {
            val duration = System.currentTimeMillis() - startTime
            val lottieDuration = findViewById<LottieAnimationView>(R.id.lottieView).duration
            if (duration < lottieDuration) {
                // let the animation run for at least its full length before finishing
                lifecycleScope.launch {
                    // For example, a 2000 ms animation and a download that took 500 ms wait
                    // another 1500 ms.
                    val minTime = lottieDuration - duration
                    delay(minTime)
                    onDownloadFinish.invoke()
                }
            } else {
                onDownloadFinish.invoke()
            }
        }
    }
}
