/*
 * Maps the touch layout's scroll offset to a vertical shift of the layer container, moving it up
 * by as much as layerHeight as the scroll nears maxScroll.
 */
package com.bramerel.app.main.make

import android.view.View
import android.widget.FrameLayout

import com.bramerel.app.R
import com.bramerel.app.view.CustomTouchLayout

class ScrollListener(
    private val touchLayout: View, private val activity: MakePictureActivity, private val otherView: View
) : CustomTouchLayout.OnScrollListener {

    override fun onScroll(value: Int) {
        touchLayout as CustomTouchLayout
        // Gives 0 at minScroll and 1 at maxScroll. For example, min 0, max 200 and value 50 give
        // 0.25, which shifts the container up by a quarter of layerHeight.
        val progress = (value - touchLayout.minScroll) * 1F /
                (touchLayout.maxScroll - touchLayout.minScroll)
        activity.findViewById<FrameLayout>(R.id.layerContainer).translationY =
            -activity.layerHeight * progress
    }

}
