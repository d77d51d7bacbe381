/*
 * Gson maps the answer's pc_templateName and pc_likeCount keys onto templateName and likeCount;
 * current is a mutable flag beside them.
 */
package cm.largeboard.bean

import com.google.gson.annotations.SerializedName

/** A call-show video as the list answer gives it. */
class VideoBean(
    val id: Int? = null,
    val tag: String? = null,
    @SerializedName("pc_templateName") val templateName: String? = null,
    @SerializedName("pc_likeCount") val likeCount: String? = null,
) {
    var current: Boolean = false
}
