/*
 * Declares only the two calls; what requesting and releasing an ad actually do is left to each
 * implementing screen.
 */
package com.bramerel.app

/** A screen that attaches its ad listeners while it lives: BaseActivity calls these in onCreate and onDestroy. */
interface AdCapable {
    fun requestAd()
    fun releaseAd()
}
