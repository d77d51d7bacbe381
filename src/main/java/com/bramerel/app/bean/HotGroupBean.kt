package com.bramerel.app.bean

import java.io.Serializable

/** A group of pictures; a group_id of -1 marks a header row in the material lists. */
data class HotGroupBean(
    var group_id: Long = 0,
    var group_name: String? = null,
    var create_time: Long = 0,
    var pic_count: Int = 0,
    var pic_list: List<HotPicBean>? = null
) : Serializable {
    /** The category the group came from (not sent by the server). */
    var categoryName: String? = null
}
