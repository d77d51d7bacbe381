/*
 * A clip-modification callback that does nothing with the portrait it receives.
 */
package com.bramerel.app.main.make

import com.bramerel.app.bean.PortraitInfo

object ModifyClipCallback : (PortraitInfo?) -> Unit {
    override fun invoke(info: PortraitInfo?) {
        // No-op default callback.
    }
}
