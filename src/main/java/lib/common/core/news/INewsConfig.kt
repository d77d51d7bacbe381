/*
 * This build always answers false, so nothing here ever sees two news tabs.
 */
package lib.common.core.news

interface INewsConfig {
    /** Whether the app shows two news tabs, which gives the novel tab a light status bar. */
    fun isDoubleNews(): Boolean
}

class NewsConfig : INewsConfig {
    override fun isDoubleNews(): Boolean = false
}
