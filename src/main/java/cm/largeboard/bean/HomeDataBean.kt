package cm.largeboard.bean

/** The video list answer: a page of videos and how many the tag has. */
class HomeDataBean(val list: List<VideoBean>?, val total: Int?)
