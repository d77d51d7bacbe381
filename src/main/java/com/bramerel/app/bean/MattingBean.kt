package com.bramerel.app.bean

/** One page of a material list: [size] categories of the tab [type], and whether more follow. */
class MattingBean(val category_list: List<CategoryListBean>?, val has_next: Boolean?) : ArtItem

/** A page of the inspirational quotes: the same shape as the other material lists. */
typealias ChickenSoupBean = MattingBean
