package com.bramerel.app.main.make.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class TemplateFactoryProducer(private val activity: ComponentActivity) :
    (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        // Read from the activity on each call, not captured at construction.
        return activity.defaultViewModelProviderFactory
    }
}
