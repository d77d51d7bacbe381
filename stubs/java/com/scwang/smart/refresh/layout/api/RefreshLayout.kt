// Stand-in for SmartRefreshLayout's RefreshLayout interface (io.github.scwang90, not served here):
// the calls the app makes on a refresh layout.
package com.scwang.smart.refresh.layout.api

interface RefreshLayout {
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
    fun finishLoadMore(): RefreshLayout
}
