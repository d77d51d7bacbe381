package com.bramerel.app.main.setting

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.core.ObjectFactory
import cm.largeboard.R
import cm.largeboard.core.account.LogoutViewModel
import cm.largeboard.core.setting.ISettingListener
import cm.largeboard.core.setting.ISettingMgr
import cm.largeboard.main.dialog.SetFontSizeDialog
import cm.largeboard.utils.hideKeyboard
import com.alvaza.chatroom.app.core.setting.SettingApi
import com.bramerel.app.databinding.ActivitySettingBinding
import lib.common.base.BaseActivity
import lib.common.utils.ToastUtils

/**
 * The app's settings screen: font size, the quiz's sound and reminder switches, feedback (through
 * the cm SettingMgr) and logout (LogoutViewModel); each server result is shown as a toast.
 */
class SettingActivity : BaseActivity<ActivitySettingBinding>(), ISettingListener {
    private val settingMgr by lazy { ObjectFactory.getInstance().createInstance(ISettingMgr::class.java) }
    private val quizSetting by lazy { ObjectFactory.getInstance().createInstance(SettingApi::class.java) }

    override fun initViewBinding(inflater: LayoutInflater) = ActivitySettingBinding.inflate(inflater)

    override fun init() {
        setTitle(R.string.setting_title)
        viewBinding.tvFontSize.setOnClickListener { SetFontSizeDialog(this).show(true, true) }
        viewBinding.swSound.isChecked = quizSetting.playSoundEffect
        viewBinding.swSound.setOnCheckedChangeListener { _, checked -> quizSetting.playSoundEffect = checked }
        viewBinding.swReminder.isChecked = quizSetting.showReminder
        viewBinding.swReminder.setOnCheckedChangeListener { _, checked -> quizSetting.showReminder = checked }

        settingMgr.addListener(this, this)
        viewBinding.btnSubmit.setOnClickListener {
            hideKeyboard()
            settingMgr.submitSuggest(viewBinding.etFeedback.text.toString(), viewBinding.etContact.text.toString())
        }

        val logout = ViewModelProvider(this).get(LogoutViewModel::class.java)
        logout.logoutResult.observe(this) {
            ToastUtils.showToast(getString(if (it) R.string.setting_logout_done else R.string.setting_logout_failed))
        }
        viewBinding.btnLogout.setOnClickListener { logout.logout() }
    }

    override fun onSubmitSuggest(success: Boolean) {
        ToastUtils.showToast(getString(if (success) R.string.setting_feedback_sent else R.string.setting_feedback_failed))
        if (success) viewBinding.etFeedback.text.clear()
    }

    /** Logout goes through LogoutViewModel on this screen. */
    override fun onLogout(success: Boolean) {}
}
