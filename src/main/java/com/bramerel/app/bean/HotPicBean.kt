/*
 * Room entities and Gson beans for the hot feed. HotPicBean is stored in hot_pic and is also
 * embedded, with the prefix pic_, inside local_pic rows. Its tag list is stored as one
 * newline-joined string through StringListConverter. HotRecommendBean turns a server answer into
 * feed rows. The @Ignore fields group and titleIndex live only in memory and are never stored.
 */
package com.bramerel.app.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.io.Serializable

/** A picture of the hot feed, as the server sends it; [group] is set by the repository. */
@Entity(tableName = "hot_pic")
data class HotPicBean(
    @PrimaryKey var pic_id: String = "",
    var pic_url: String? = null,
    var group_id: Long = 0,
    var group_name: String? = null,
    var lock: Int = 0,
    var ratio: Float = 1f,
    @field:TypeConverters(StringListConverter::class) var tag_list: List<String>? = null,
    var like_count: Int? = null,
    var material_type: Int = 1,
    var newest: Int = 0,
    var localUrlPath: String? = null
) : MaterialItem, IDailyItem, Serializable {
    /** The group the picture belongs to; kept out of equals (the group lists its pictures). */
    @Ignore
    var group: HotGroupBean? = null

    val imageUrl: String? get() = pic_url

    /**
     * True only for exactly 1; any other value, including the default 0, reads as not newest.
     */
    fun showNewest() = newest == 1

    /** 1 picture card, 3 creator card. */
    fun materialType() = material_type

    /** The template tab this picture is listed under. */
    @Ignore
    var titleIndex: Int = 0
}

/** The server's answer for the banner and the hot feed. */
data class HotRecommendBean(
    var has_next: Boolean? = null,
    var pic_list: MutableList<HotPicBean>? = null,
    var group_list: MutableList<HotGroupBean>? = null
) : Serializable {
    /** The feed rows: every picture of every group, or the plain picture list. */
    fun items(): MutableList<MaterialItem> =
        (group_list?.flatMap { it.pic_list.orEmpty() } ?: pic_list.orEmpty()).toMutableList()
}

/** A downloaded picture, kept in the local database. */
@Entity(tableName = "local_pic")
data class LocalPicBean(
    @PrimaryKey var pic_id: String = "",
    @androidx.room.Embedded(prefix = "pic_") var pic: HotPicBean? = null
)

class StringListConverter {
    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.joinToString("\n")

    /**
     * Round trip: ["a","b"] is stored as "a\nb" and reads back as two items. A tag that itself
     * contains a newline would come back split into two.
     */
    @TypeConverter
    fun toList(value: String?): List<String>? = value?.split("\n")
}
