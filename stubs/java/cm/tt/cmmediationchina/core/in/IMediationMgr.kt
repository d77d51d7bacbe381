// Stand-in for the ad mediation SDK's manager and config types (cm.tt.cmmediationchina, a private
// SDK that cannot be had here): the calls the app makes on it.
package cm.tt.cmmediationchina.core.`in`

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener

interface IMediationConfig {
    val adKey: String
}

interface IMediationMgr {
    fun addListener(owner: LifecycleOwner, listener: SimpleMediationMgrListener?)
    fun removeListener(listener: SimpleMediationMgrListener?)
    fun requestAdAsync(adKey: String, scene: String, tag: Any? = null)
    fun isAdLoaded(adKey: String): Boolean
    /** Shows the loaded ad of [adKey]; false when there is none to show. */
    fun showAdPage(activity: Activity, adKey: String, scene: String): Boolean
    fun releaseAd(adKey: String)
    /** The listener stays until [owner] is destroyed. */
    fun addLifecycleListener(listener: SimpleMediationMgrListener?, owner: LifecycleOwner) = addListener(owner, listener)
}
