package com.bramerel.app.main.art

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MaterialActivityViewModelFactory<VM : ViewModel>(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {

    /**
     * Read on each call, so the factory is fetched only when first needed.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
