/*
 * After a 300 ms pause, this starts a portrait request if the activity has a portrait path, then
 * sets auto bokeh to 12 either way.
 */
package com.bramerel.app.main.image

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.checkAutoBokeh(activity: EditImageActivity){
    delay(300)
    if (!TextUtils.isEmpty(activity.getPortraitPath())) {
        // The result callback is registered before the launcher starts. On a result, it applies
        // the returned clip path (null if none) and switches to panel 12.
        activity.requestPortrait {
            activity.getCutoutView().setClipPath(it?.pathClip)
            activity.switchPanel(12)
        }
        activity.getPortraitLauncher().launch(activity.getPortraitPath())
    }
    activity.setAutoBokeh(12)
}
