/*
 * Holds the Application for code that has no context. setApplication must run before any
 * getApplication; otherwise the read throws because the lateinit is unset.
 */
package lib.shared.config.holder

import android.app.Application

/** Holds the running Application for code that has no Context of its own. */
object AppHolder {
    private lateinit var application: Application

    @JvmStatic
    fun getApplication(): Application = application

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
    }
}
