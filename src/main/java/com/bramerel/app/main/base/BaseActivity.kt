/*
 * Base class for the photo screens. onCreate sets the layout and, on a screen implementing
 * AdCapable, requests its ad, which onDestroy releases. checkPermission picks the storage
 * permission for the running Android version, adds the camera permission if asked, and calls back
 * either at once or after the request. Subclasses override onPermissionGranted and goToResult, and
 * isAdShowing is changed only through setAdShowing.
 */
package com.bramerel.app.main.base

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.util.PermissionUtils
import com.bramerel.app.AdCapable

/**
 * The photo screens' base: sets the given layout, attaches an [AdCapable] screen's ads for its
 * lifetime and asks for the storage (and camera) permissions the album needs.
 */
open class BaseActivity(@LayoutRes private val layoutId: Int = 0) : AppCompatActivity() {
    var isAdShowing = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layoutId of 0, the default, sets no layout, leaving the content to the subclass.
        if (layoutId != 0) setContentView(layoutId)
        (this as? AdCapable)?.requestAd()
    }

    override fun onDestroy() {
        (this as? AdCapable)?.releaseAd()
        super.onDestroy()
    }

    open fun onPermissionGranted() {}

    /** Calls back true at once when the photos may be read, else after asking the user. */
    fun checkPermission(withCamera: Boolean, callback: (Boolean) -> Unit) {
        // From API 33 photos are read with READ_MEDIA_IMAGES rather than READ_EXTERNAL_STORAGE, so
        // the permission chosen depends on the running version.
        val storage = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        val permissions = if (withCamera) arrayOf(storage, Manifest.permission.CAMERA) else arrayOf(storage)
        if (PermissionUtils.hasAllPermissions(this, *permissions)) {
            callback(true)
        } else {
            // Only the first value from the request result reaches the callback; the other two are
            // ignored.
            PermissionUtils.requestPermissionsFromActivity(this, permissions) { granted, _, _ -> callback(granted) }
        }
    }

    /** Opens the screen that follows a save; the saving screens override it. */
    open fun goToResult() {}

    fun exitWithoutSaving() = finish()

    /**
     * isAdShowing has a private setter, so code outside this class changes it through this method.
     */
    fun setAdShowing(showing: Boolean) {
        isAdShowing = showing
    }
}
