// Stand-in for the ad mediation SDK the app used (not to be had here): it loads and shows no ad,
// and only logs the placements asked for.
package lib.common.utils

import android.app.Activity
import android.util.Log

class AdManager private constructor() {

    fun requestAdAsync(placement: String, scene: String) {
        Log.i(TAG, "request $placement ($scene): no ad")
    }

    fun showAdPage(activity: Activity, placement: String, scene: String) {
        Log.i(TAG, "show $placement ($scene): no ad")
    }

    companion object {
        private const val TAG = "AdManager"
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance

        @JvmStatic
        fun get(): AdManager = instance
    }

    /** A native ad into [container]: none here, so the container stays empty. */
    fun showAdView(placement: String, container: android.view.ViewGroup, params: Any?): Boolean {
        Log.i(TAG, "show view $placement: no ad")
        return false
    }
}
