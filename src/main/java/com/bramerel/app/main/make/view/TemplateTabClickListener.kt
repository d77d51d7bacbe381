/*
 * Handles a tap on a category tab by scrolling the list to the tab item's target and making this
 * tab the selected one.
 */
package com.bramerel.app.main.make.view

import android.view.View
import com.bramerel.app.main.base.BaseRVAdapter

internal class TemplateTabClickListener(
    private val position: Int,
    private val adapter: BaseRVAdapter<*, *>,
    private val tabAdapter: TemplateListAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Tapping the tab that is already selected does nothing.
        if (TemplateListView.getTemplateSelectedIndex(tabAdapter.templateListView) == position) {
            return
        }
        // Scrolls to the item's position field, not to the tab's own index.
        TemplateListView.getBinding(tabAdapter.templateListView).recyclerView.smoothScrollToPosition(
            (adapter.items[position] as TemplateListView.TemplateTabItem).position
        )
        TemplateListView.setTemplateSelectedIndex(tabAdapter.templateListView, position)
    }
}
