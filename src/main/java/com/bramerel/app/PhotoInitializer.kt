package com.bramerel.app

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import app.util.PermissionUtils

/** Runs a photo job once the pictures may be read and written. */
object PhotoInitializer {
    fun requestPermissions(activity: AppCompatActivity, block: () -> Unit) {
        val storage = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (PermissionUtils.hasAllPermissions(activity, storage)) {
            block()
        } else {
            PermissionUtils.requestPermissionsFromActivity(activity, arrayOf(storage)) { granted, _, _ -> if (granted) block() }
        }
    }
}
