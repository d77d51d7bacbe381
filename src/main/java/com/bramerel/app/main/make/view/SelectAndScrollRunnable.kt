/*
 * Selects and scrolls to a hot-picture position. It then posts ScrollPostRunnable, so the tab
 * selection changes in a later pass of the recycler view's message queue, after the scroll has
 * started.
 */
package com.bramerel.app.main.make.view

import com.bramerel.app.bean.HotPicBean

internal class SelectAndScrollRunnable(
    val templateListView: TemplateListView,
    val bean: HotPicBean,
    val position: Int
) : Runnable {
    override fun run() {
        TemplateListView.setHotPicSelectedIndex(templateListView, position)
        TemplateListView.getBinding(templateListView).recyclerView.smoothScrollToPosition(position)
        TemplateListView.getBinding(templateListView).recyclerView.post(
            ScrollPostRunnable(
                this
            )
        )
    }

}
