package com.bramerel.app.main.picdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PicDetailActivityViewModelStore2(val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * Read on each call; the activity must already be attached to its application.
     */
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
