/*
 * Handles a tap on a hot-picture row. It updates both selected indexes, scrolls the list, records
 * stats, and then notifies the view.
 */
package com.bramerel.app.main.make.view

import android.view.View
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.helper.StatsHelper

internal class HotPicTabClickListener(
    private val position: Int,
    private val bean: HotPicBean,
    private val adapter: HotPicAdapter
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Tapping the row that is already selected does nothing: with index 2 selected, a tap on
        // row 2 returns here.
        if (TemplateListView.getHotPicSelectedIndex(adapter.factory.templateListView) == position) {
            return
        }
        TemplateListView.setHotPicSelectedIndex(adapter.factory.templateListView, position)
        // The category tab follows the picture, using the bean's titleIndex.
        TemplateListView.setTemplateSelectedIndex(
            adapter.factory.templateListView,
            bean.titleIndex
        )
        TemplateListView.getBinding(adapter.factory.templateListView).recyclerView.smoothScrollToPosition(
            position
        )
        StatsHelper.instance.onItemClick(bean)
        StatsHelper.instance.flush()

        TemplateListView.onHotPicSelected(adapter.factory.templateListView, bean)
    }
}
