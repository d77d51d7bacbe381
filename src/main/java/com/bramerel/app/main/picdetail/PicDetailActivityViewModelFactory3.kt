package com.bramerel.app.main.picdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PicDetailActivityViewModelFactory3(val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    /**
     * The factory is read on each call, so the activity must already be attached to its
     * application.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
