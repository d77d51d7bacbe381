/*
 * Builds a new hot-picture adapter for the owning TemplateListView on each invoke, passing no
 * external item listener, so the adapter's own tab click handling stays active.
 */
package com.bramerel.app.main.make.view

import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.base.BaseRVAdapter

internal class AdapterListFactory(val templateListView: TemplateListView) :
    (() -> BaseRVAdapter<MVH, HotPicBean>) {
    override fun invoke(): BaseRVAdapter<MVH, HotPicBean> {
        return HotPicAdapter(
            R.layout.item_ms_material,
            null,
            this
        )
    }
}
