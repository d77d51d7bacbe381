/*
 * Loads the single setting row once at construction and writes it back on save.
 */
package cm.largeboard.core.sport

import androidx.lifecycle.ViewModel
import cm.largeboard.core.db.SportsAppDatabase
import cm.largeboard.core.db.SportsSetting

/** The choice of sports the tab shows, as the setting screen edits it. */
class SportSettingVM : ViewModel() {
    private val dao = SportsAppDatabase.getInstance().sportsSettingDao()

    /** The saved choice; none chosen when nothing is saved. */
    var setting: SportsSetting = dao.get() ?: SportsSetting()
        private set

    /**
     * REPLACE with id 0 overwrites the one stored row.
     */
    fun save() = dao.save(setting)

    /** Back to no sport chosen. */
    fun reset() {
        setting = SportsSetting()
        save()
    }
}
