/*
 * Sets only the window title; no content view is set.
 */
package com.weather.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** The weather screen that the weather shortcut opens. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.weather_title)
    }
}
