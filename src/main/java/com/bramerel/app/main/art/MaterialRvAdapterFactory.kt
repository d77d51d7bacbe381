/*
 * Builds a MaterialAdapter whose selection callback passes the URL and the item, cast to
 * HotPicBean, to the activity.
 */
package com.bramerel.app.main.art

import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MaterialItem

class MaterialRvAdapterFactory(
        private val activity: MaterialActivity
) : Function0<MaterialAdapter> {

    override fun invoke(): MaterialAdapter {
        return MaterialAdapter { url: String, bean: MaterialItem -> activity.onMaterialSelected(url, bean as HotPicBean) }
    }
}
