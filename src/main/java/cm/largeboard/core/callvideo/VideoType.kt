package cm.largeboard.core.callvideo

/** A video tag, in the order of the video channels (channel id = ordinal); the name is sent as the tag. */
enum class VideoType { TUI_JIAN, RE_MEN, ZHU_FU, FENG_JING }
