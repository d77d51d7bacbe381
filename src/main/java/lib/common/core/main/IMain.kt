/*
 * MainImpl reports the money tab's position in AppConfig; that is -1 here because its tab list has
 * no MoneyTab.
 */
package lib.common.core.main

import lib.common.page.AppConfig
import lib.common.page.MoneyTab

interface IMain {
    /** The money tab's index among the main tabs, -1 when it is not shown. */
    val index: Int
}

class MainImpl : IMain {
    override val index: Int
        get() = AppConfig.indexOf(MoneyTab)
}
