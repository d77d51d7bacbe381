/*
 * Lets code ask a screen to detect the portrait in the file at a given path.
 */
package lib.studio.app.module.portrait

import com.bramerel.app.bean.PortraitInfo

/** A screen that can cut the person out of a photo; the callback gets null when it could not. */
interface PortraitDetector {
    fun detectPortrait(path: String, callback: (PortraitInfo?) -> Unit)
}
