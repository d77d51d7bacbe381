package com.bramerel.app.main.art

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

class MaterialActivityViewModelStore<VM : ViewModel>(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {

    /**
     * Fetched on each call rather than at construction, so access stays lazy.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
