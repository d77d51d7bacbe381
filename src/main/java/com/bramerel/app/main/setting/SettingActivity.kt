package com.bramerel.app.main.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** The app's settings screen. */
class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting_title)
    }
}
