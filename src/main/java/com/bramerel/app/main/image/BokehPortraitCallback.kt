/*
 * Accepts a nullable PortraitInfo and ignores it, so invoking it has no effect.
 */
package com.bramerel.app.main.image

import com.bramerel.app.bean.PortraitInfo

object BokehPortraitCallback : (PortraitInfo?) -> Unit {
    override fun invoke(portraitInfo: PortraitInfo?) {
    }
}
