/*
 * Forwards the activity and the callback unchanged to UtilsPermission.requestPermission, so
 * permission handling stays in that one library call.
 */
package com.bramerel.app

import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.utils.UtilsPermission

object PhotoInitializer {
    /** Runs [block] once the app's permissions are granted (see UtilsPermission.requestPermission). */
    fun requestPermissions(activity: AppCompatActivity, block: (List<String>) -> Unit) =
        UtilsPermission.requestPermission(activity, block)
}
