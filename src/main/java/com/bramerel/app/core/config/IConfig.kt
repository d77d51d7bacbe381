/*
 * Config fixes both switches in code: isAdEnabled is always true and getRecommendUnit always
 * returns 4.
 */
package com.bramerel.app.core.config

/** The app's feature switches. */
interface IConfig {
    /** Whether the screens ask the mediation manager for ads at all. */
    val isAdEnabled: Boolean

    /** The hot feed asks for three units a page. */
    fun getRecommendUnit(): Int
}

/** No remote config exists: ads stay enabled, and the mediation stand-in shows none. */
class Config : IConfig {
    override val isAdEnabled = true

    override fun getRecommendUnit() = 4
}
