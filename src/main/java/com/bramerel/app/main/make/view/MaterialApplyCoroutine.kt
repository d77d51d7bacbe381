/*
 * Gets a material path for a bean and reports it through the view's callBack, together with
 * whether the material is applied. A path that is already available is reported at once.
 * Otherwise, when the context is a ComponentActivity, loading is shown and a MaterialObserver
 * waits for the path, bound to that activity's lifecycle.
 */
package com.bramerel.app.main.make.view

import androidx.activity.ComponentActivity
import com.bramerel.app.bean.HotPicBean

suspend fun applyMaterialAndObserve(
    materialPath: String,
    templateListView: TemplateListView,
    bean: HotPicBean
) {
    val model = TemplateListView.getMaterialViewModel(templateListView)
    val path = model.loadMaterial(templateListView.context, materialPath)
    if (path != null) {
        //已经下载
        templateListView.callBack?.invoke(
            path,
            TemplateListView.isMaterialApplied(templateListView, bean),
            bean
        )

        // The applied hook runs after the callback, so the callback sees the state before that
        // hook.
        if (TemplateListView.isMaterialApplied(templateListView, bean)) {
            TemplateListView.onMaterialApplied(templateListView)
        }

    } else {
        if (templateListView.context is ComponentActivity) {
            val activity = templateListView.context as ComponentActivity
            templateListView.loadingListener?.showLoading()

            model.materialLiveData(templateListView.context, materialPath)
                .observe(activity, MaterialObserver(activity, templateListView, bean))
        }
    }
}
