/*
 * Runs after a posted scroll and moves the template tab selection to the bean's titleIndex.
 */
package com.bramerel.app.main.make.view

internal class ScrollPostRunnable(private val runnable: SelectAndScrollRunnable) : Runnable {
    override fun run() {
        TemplateListView.setTemplateSelectedIndex(
            runnable.templateListView,
            runnable.bean.titleIndex
        )
    }

}
