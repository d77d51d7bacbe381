/*
 * Exposes config loading as a single call that returns nothing and takes no callback.
 */
package cm.logic.core.config.`in`

interface IConfigMgr {
    /** Loads the local config and asks the server for the app's config. */
    fun postLoadAndRequestConfig()
}
