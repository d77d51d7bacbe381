package com.alvaza.chatroom.app.bean

/**
 * 成语
 */
data class IdiomBean(
    //方向，0横向 1竖向
    val direction: Int?,
    //成语id
    val id: Int?,
    //坐标位置
    val position: Int?,
    //此 成语所在 多个成语坐标 数组中index
    var coordinatesIndex: Int? = 0,
    // 成语文字
    val proverb: ArrayList<String>?
) {
    fun isVertical(): Boolean {
        // Only direction 1 counts as vertical; null, 0 or any other value gives false.
        direction?.let {
            return 1 == it
        } ?: kotlin.run {
            return false
        }
    }
}
