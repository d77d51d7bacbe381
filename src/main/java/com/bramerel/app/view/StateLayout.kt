/*
 * Builds a tab cell from layout_state_tab.
 */
package com.bramerel.app.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bramerel.app.R

/** A tab's view: its title in `tv_tag`, coloured by the tab's selected state; [position] is the tab's. */
class StateLayout(context: Context, val position: Int) : FrameLayout(context) {
    init {
        // attachToRoot true makes the layout's views children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_state_tab, this, true)
    }
}
