/*
 * Results of the two ISettingMgr calls, each reporting only success or failure.
 */
package cm.largeboard.core.setting

interface ISettingListener {
    fun onLogout(success: Boolean)

    fun onSubmitSuggest(success: Boolean)
}
