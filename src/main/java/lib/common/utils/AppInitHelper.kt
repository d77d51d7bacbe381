/*
 * Runs the startup steps that need permissions once per process; later calls return at once.
 */
package lib.common.utils

import android.app.Application
import app.util.OaidUtils

/** Starts what needs the runtime permissions, once they are granted. */
object AppInitHelper {
    private var initialized = false

    fun onPermissionGranted(app: Application) {
        if (initialized) return
        // The flag is set before the calls, so a call that throws is not tried again.
        initialized = true
        OaidUtils.requestOaid(app)
        AdManager.getInstance().requestAdAsync("page_ad_exit", "init")
    }
}
