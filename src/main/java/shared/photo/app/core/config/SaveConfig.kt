/*
 * Answers whether the user is VIP; the only implementation here always answers false.
 */
package shared.photo.app.core.config

/** What saving depends on: whether the user is VIP. */
interface SaveConfig {
    fun isVip(): Boolean
}

/** No purchase exists in the app, so nobody is VIP. */
class SaveConfigImpl : SaveConfig {
    override fun isVip(): Boolean = false
}
