/*
 * Lists the storage permissions the app requests at runtime; each must also be declared in the
 * manifest.
 */
package lib.shared.config

import android.Manifest

object AppPermissions {
    /** The runtime permissions the app asks for before its features start. */
    @JvmField
    val VALUE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
