/*
 * Marker interfaces sort feed rows into picture, ad and banner kinds. HotItemGroup keeps its two
 * lists as fixed references, so setItems copies new content into items instead of replacing the
 * list.
 */
package com.bramerel.app.bean

/** A row of the hot feed: a picture, the banner group or an ad slot. */
interface MaterialItem : ArtItem

/** A picture of a daily list, as the material screen pages through them. */
interface IDailyItem

/** An ad slot in the feed (HotAdapter puts one after every `interval` items). */
class AdMaterialItem : MaterialItem

/** The banner row: the banner pictures and the header's entries. */
class HotItemGroup(val items: MutableList<MaterialItem>, val entries: MutableList<MaterialItem>) : MaterialItem {
    fun setItems(list: MutableList<MaterialItem>) {
        // Passing items itself returns at once; otherwise clear() would empty the very list about
        // to be copied.
        if (list === items) return
        items.clear()
        items.addAll(list)
    }
}

/** What the picture detail screen shows: a group from the picture at [index]. */
class PicDetail(val group: HotGroupBean, val index: Int)
