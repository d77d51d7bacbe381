/*
 * Forwards a row click to the external item listener with the bound position, the clicked view,
 * and the item read from the adapter when the click happens.
 */
package com.bramerel.app.main.make.view

import android.view.View
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.base.OnItemClickListener

internal class HotPicItemClickListener(
    private val itemClickListener: OnItemClickListener<HotPicBean>,
    private val adapter: HotPicAdapter,
    private val holder: MVH,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        itemClickListener.onItemClick(position, v, adapter.items[position])
    }

}
