/*
 * Orders layer items by zIndex from highest to lowest, so the topmost layer sorts first.
 */
package com.bramerel.app.main.make

import lib.photo.core.module.layer.item.LayerItem

object DescendingComparator : Comparator<LayerItem> {
    override fun compare(left: LayerItem, right: LayerItem) = right.zIndex - left.zIndex
}
