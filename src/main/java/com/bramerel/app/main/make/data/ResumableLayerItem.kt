/*
 * Declares the one call that marks a layer as resumed or not.
 */
package com.bramerel.app.main.make.data

/** A layer marked as just added until the screen has shown it in front. */
interface ResumableLayerItem {
    fun setResumed(resumed: Boolean)
}
