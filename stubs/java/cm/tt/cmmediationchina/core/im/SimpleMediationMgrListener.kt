// Stand-in for the ad mediation SDK's listener base (cm.tt.cmmediationchina, a private SDK that
// cannot be had here): every event does nothing unless overridden.
package cm.tt.cmmediationchina.core.im

import cm.tt.cmmediationchina.core.`in`.IMediationConfig

open class SimpleMediationMgrListener {
    open fun onAdLoaded(iMediationConfig: IMediationConfig, tag: Any?) {}
    open fun onAdImpression(iMediationConfig: IMediationConfig, tag: Any?) {}
    open fun onAdClosed(iMediationConfig: IMediationConfig, tag: Any?) {}
    /** The rewarded ad's reward: the stand-in never sends it; only a test's own call may. */
    open fun onAdReward(iMediationConfig: IMediationConfig, tag: Any?) {}
}
