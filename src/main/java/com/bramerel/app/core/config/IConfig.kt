package com.bramerel.app.core.config

/** The app's feature switches. */
interface IConfig {
    /** Whether the screens ask the mediation manager for ads at all. */
    val isAdEnabled: Boolean
}

/** No remote config exists: ads stay enabled, and the mediation stand-in shows none. */
class Config : IConfig {
    override val isAdEnabled = true
}
