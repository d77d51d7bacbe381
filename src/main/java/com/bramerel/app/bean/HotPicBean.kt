package com.bramerel.app.bean

import java.io.Serializable

/** A material picture from the backend; [lock] 1 means it must be unlocked before use. */
data class HotPicBean(
    var pic_id: String? = null,
    var pic_url: String? = null,
    var group_id: Long = 0,
    var group_name: String? = null,
    var lock: Int = 0,
    var ratio: Float = 1f
) : Serializable {
    /** The group the picture was picked from (not sent by the server). */
    @Transient
    var group: HotGroupBean? = null
}
