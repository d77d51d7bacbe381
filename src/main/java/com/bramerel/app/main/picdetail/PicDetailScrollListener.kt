/*
 * Reports an exposure stat for visible HotPicBean rows as the list scrolls. Each call reads the
 * visible range from the layout manager and returns early if the adapter is null or the range
 * falls outside its items. It then marks each reported position in selectedMap(activity) so that
 * later scrolls skip it.
 */
package com.bramerel.app.main.picdetail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import lib.common.log.EventLog as StatUtil

class PicDetailScrollListener(val view: RecyclerView, val activity: PicDetailActivity, val bean: HotGroupBean) :
        RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Throws ClassCastException unless the list uses a LinearLayoutManager.
        val layoutManager = view.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (adapter(activity) == null) {
            return
        }
        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is laid out, and
        // together these checks keep get(index) within items.
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition >= adapter(activity)!!.items.size) {
            return
        }
        if (firstVisibleItemPosition > lastVisibleItemPosition) {
            return
        }
        // 每个可见的图片项只上报一次曝光
        for (index in firstVisibleItemPosition .. lastVisibleItemPosition) {
            val item = adapter(activity)?.items?.get(index)
            if (item is HotPicBean) {
                val reported = selectedMap(activity)[index]
                if (reported != true) {
                    selectedMap(activity)[index] = true
                    StatUtil.exposeHotPic(pageName(activity), item, pageId())
                }
            }
        }
    }
}
