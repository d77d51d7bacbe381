/*
 * Returns the view-type code that WatermarkHolderFactory turns into a holder; an unknown category
 * gives -1, which that factory builds as a pattern holder.
 */
package com.bramerel.app.main.make.view

import com.bramerel.app.bean.WatermarkEntity

// 按分类（分类 2 再按编辑类型）映射条目视图类型
object ViewTypeResolver : Function2<Int, WatermarkEntity, Int> {
    override fun invoke(adapterPosition: Int, item: WatermarkEntity): Int {
        return when (item.category) {
            0 -> 4
            1 -> 3
            2 -> when (item.viewType) {
                0 -> 0
                1 -> 1
                else -> 2
            }
            else -> -1
        }
    }
}
