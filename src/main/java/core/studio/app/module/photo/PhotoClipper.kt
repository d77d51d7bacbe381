/*
 * Lets a clip screen serve as a PortraitDetector.
 */
package core.studio.app.module.photo

import com.bramerel.app.bean.PortraitInfo
import lib.studio.app.module.portrait.PortraitDetector

/** A screen that clips a person out of a photo through the clip screen; it is what PhotoConst asks a PortraitDetector for. */
interface PhotoClipper : PortraitDetector {
    fun launchClipPhoto(path: String, callback: (PortraitInfo?) -> Unit)

    /**
     * Detection goes straight to launchClipPhoto with the same path and callback.
     */
    override fun detectPortrait(path: String, callback: (PortraitInfo?) -> Unit) = launchClipPhoto(path, callback)
}
