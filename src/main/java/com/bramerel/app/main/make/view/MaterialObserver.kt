/*
 * Receives a material's path once it is ready, hides loading, and reports it the same way as the
 * immediate branch of applyMaterialAndObserve.
 */
package com.bramerel.app.main.make.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.bramerel.app.bean.HotPicBean

internal class MaterialObserver(
    private val activity: ComponentActivity,
    private val templateListView: TemplateListView,
    private val bean: HotPicBean
) : Observer<String?> {
    override fun onChanged(path: String?) {
        // Null values are ignored, so loading stays visible until a non-null path arrives.
        path?.let {
            templateListView.loadingListener?.hideLoading()

            templateListView.callBack?.invoke(
                path,
                TemplateListView.isMaterialApplied(templateListView, bean),
                bean
            )

            if (TemplateListView.isMaterialApplied(templateListView, bean)) {
                TemplateListView.onMaterialApplied(templateListView)
            }
        }
    }
}
