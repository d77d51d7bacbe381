/*
 * Forwards a tab click to the external item listener, passing the position captured at bind time
 * and the tab item read from the adapter when the click happens.
 */
package com.bramerel.app.main.make.view

import android.view.View
import com.bramerel.app.main.base.OnItemClickListener
import com.bramerel.app.util.BaseViewHolder

internal class TemplateItemClickListener(
    private val itemClickListener: OnItemClickListener<TemplateListView.TemplateTabItem>,
    private val adapter: TemplateListAdapter,
    private val holder: BaseViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        itemClickListener.onItemClick(position, view, adapter.items[position])
    }
}
