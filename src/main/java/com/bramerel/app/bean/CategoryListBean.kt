package com.bramerel.app.bean

import java.io.Serializable

/** A material category of one page of the backend's material lists. */
data class CategoryListBean(
    var category_name: String? = null,
    var type: Int = 0,
    var group_list: List<HotGroupBean>? = null
) : Serializable
