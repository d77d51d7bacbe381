/*
 * Supplies a callback that takes a nullable PortraitInfo and ignores it.
 */
package com.bramerel.app.main.groupphoto

import com.bramerel.app.bean.PortraitInfo

object ModifyClipResultLambda : (PortraitInfo?) -> Unit {
    override fun invoke(portraitInfo: PortraitInfo?) {
    }
}
