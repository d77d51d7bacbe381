package cm.largeboard.bean

/** The server's envelope {code, msg, data}; code 1 means OK. */
data class BaseBean<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
