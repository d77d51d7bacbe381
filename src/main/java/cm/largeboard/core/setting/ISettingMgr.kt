/*
 * Both calls return nothing; callers learn the outcome from onLogout or onSubmitSuggest.
 */
package cm.largeboard.core.setting

import cm.lib.core.`in`.ICMObserver

/** Account settings calls; results reach the ISettingListeners. */
interface ISettingMgr : ICMObserver<ISettingListener> {
    fun logout()

    fun submitSuggest(text: String, contact: String)
}
