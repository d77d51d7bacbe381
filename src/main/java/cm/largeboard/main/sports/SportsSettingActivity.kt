/*
 * Binds the setting layout to SportSettingVM and closes on the back icon.
 */
package cm.largeboard.main.sports

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import cm.largeboard.core.sport.SportSettingVM
import lib.common.base.BaseActivity
import sport.databinding.ActivitySportsSettingBinding

/** Chooses which sports the tab shows; the tab reads the choice again on RESULT_OK. */
class SportsSettingActivity : BaseActivity<ActivitySportsSettingBinding>() {
    override fun initViewBinding(inflater: LayoutInflater): ActivitySportsSettingBinding =
        ActivitySportsSettingBinding.inflate(inflater)

    override fun init() {
        // ViewModelProvider keeps the same VM across rotation, so edits survive it.
        viewBinding.settingVm = ViewModelProvider(this)[SportSettingVM::class.java]
        viewBinding.iconImage1.setOnClickListener { finish() }
        // The result is set up front, so the tab gets RESULT_OK on every exit, back included, and
        // always reloads.
        setResult(RESULT_OK)
    }
}
