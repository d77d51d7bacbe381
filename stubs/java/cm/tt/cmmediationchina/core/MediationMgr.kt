// Stand-in for the ad mediation SDK's manager (cm.tt.cmmediationchina, a private SDK that cannot
// be had here): it loads and shows no ad, so every screen goes on at once; it only keeps the
// listeners the screens add (dropped when their owner is destroyed) and logs the requests. A
// rewarded placement (an unlock) counts as shown and then closed by the user with no reward, so
// what it locks stays locked; only a test's own call may grant a reward.
package cm.tt.cmmediationchina.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cm.tt.cmmediationchina.core.`in`.IMediationConfig
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import cm.tt.cmmediationchina.core.im.SimpleMediationMgrListener

class MediationMgr : IMediationMgr {
    val listeners = mutableListOf<SimpleMediationMgrListener>()

    override fun addListener(owner: LifecycleOwner, listener: SimpleMediationMgrListener?) {
        listener ?: return
        listeners += listener
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners -= listener
        })
    }

    override fun removeListener(listener: SimpleMediationMgrListener?) {
        listeners.remove(listener)
    }

    override fun requestAdAsync(adKey: String, scene: String, tag: Any?) {
        Log.i(TAG, "request $adKey ($scene): no ad")
    }

    override fun isAdLoaded(adKey: String) = false

    override fun showAdPage(activity: Activity, adKey: String, scene: String): Boolean {
        if (adKey !in REWARDED) {
            Log.i(TAG, "show $adKey ($scene): no ad")
            return false
        }
        Log.i(TAG, "show $adKey ($scene): closed with no reward")
        val config = object : IMediationConfig { override val adKey = adKey }
        Handler(Looper.getMainLooper()).post { listeners.toList().forEach { it.onAdClosed(config, null) } }
        return true
    }

    override fun releaseAd(adKey: String) {}

    private companion object {
        const val TAG = "MediationMgr"
        val REWARDED = setOf("page_ad_customize", "page_ad_picture_photo")
    }
}
