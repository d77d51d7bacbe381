package com.bramerel.app.util

import app.util.PrefsUtils
import com.bramerel.app.bean.HotPicBean

/** Which locked material pictures were unlocked (by a watched rewarded ad), per material type. */
object UnlockMgr {
    private fun key(type: Int, picId: String?) = "unlocked_${type}_$picId"

    /** A picture the server marks locked stays locked until unlocked here. */
    @JvmStatic
    fun isLocked(type: Int, pic: HotPicBean?): Boolean =
        pic != null && pic.lock == 1 && !PrefsUtils.getBoolean(key(type, pic.pic_id), false)

    @JvmStatic
    fun unlock(type: Int, picId: String?) {
        picId ?: return
        PrefsUtils.putBoolean(key(type, picId), true)
    }
}
