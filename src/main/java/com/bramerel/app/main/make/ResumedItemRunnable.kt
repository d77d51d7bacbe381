/*
 * Posted work that sets the given layer item's resumed flag to false, with a lifecycle check at
 * run time deciding whether this happens at all.
 */
package com.bramerel.app.main.make

import androidx.lifecycle.Lifecycle
import com.bramerel.app.main.make.data.MPLayerItem

class ResumedItemRunnable(private val item: MPLayerItem, private val activity: MakePictureActivity) :
    Runnable {
    override fun run() {
        // Only touch the item while the activity is still in the foreground
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            item.setResumed(false)
        }
    }
}
