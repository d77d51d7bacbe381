/*
 * The sports tab page. It wires the buttons and shows the chosen sports once its view exists, and
 * redraws the totals from the database on every resume. It re-reads the choice when the setting
 * screen returns OK.
 */
package cm.largeboard.main.sports

import android.app.Activity
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import cm.largeboard.base.BaseFragment
import cm.largeboard.core.db.SportsAppDatabase
import cm.largeboard.main.sports.ext.initListener
import cm.largeboard.main.sports.ext.updateItemUi
import cm.largeboard.main.sports.ext.updateUIByDB
import sport.databinding.FragmentSportsBinding

/** The Sports tab's page. */
class SportsFragment : BaseFragment<FragmentSportsBinding>() {
    /**
     * Registered as a property so the launcher exists before the fragment starts, as
     * registerForActivityResult requires.
     */
    val sportsSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) showChosenSports()
    }

    override fun initViewBinding(inflater: LayoutInflater) = FragmentSportsBinding.inflate(inflater)

    override fun init() {
        initListener(viewBinding)
        showChosenSports()
    }

    /**
     * Resuming after the detail screen closes is what brings newly saved times onto the tab.
     */
    override fun onResume() {
        super.onResume()
        updateUIByDB(viewBinding)
    }

    /**
     * get() returns null before the first save, and updateItemUi receives that null.
     */
    private fun showChosenSports() = updateItemUi(SportsAppDatabase.getInstance().sportsSettingDao().get(), viewBinding)
}
