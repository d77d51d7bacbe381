package com.bramerel.app

/** App-wide values of the photo area. */
object App {
    /** Size params for a native feed ad: none, so the ad SDK takes its own default size. */
    fun adParams(): Any? = null
}
