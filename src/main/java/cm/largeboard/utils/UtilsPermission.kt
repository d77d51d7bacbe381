/*
 * Shows an explanation or policy dialog before asking for the runtime permissions in
 * AppPermissions.VALUE_PERMISSIONS, and runs a caller's block once they are granted.
 * requestPermission checks which permissions are denied and calls block at once if none are.
 * Otherwise it opens a dialog through showPermissionDialog. Agreeing there starts the system
 * request, or opens the app's settings page when PermissionUtils.isNotPermanentlyDenied returns
 * false. The companion flag permissionDialogShowing is shared by every caller and keeps two
 * dialogs from stacking.
 */
package cm.largeboard.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.util.PermissionUtils
import app.core.ObjectFactory
import cm.logic.core.config.`in`.IConfigMgr
import cm.logic.tool.PermissionDialog
import cm.logic.tool.PolicyDialog
import base.text.DialogTexts
import lib.permission.request.callback.RequestCallback
import lib.shared.config.AppPermissions
import lib.shared.config.holder.AppHolder

class UtilsPermission {
    companion object {
        /**
         * Becomes true when showPermissionDialog opens a dialog, and returns to false when the
         * user presses either button.
         */
        private var permissionDialogShowing: Boolean = false;
        /**
         * 是否已授予权限
         */
        fun hasPermission(): Boolean {
            // An empty denied list means every permission in VALUE_PERMISSIONS is granted. The
            // application context is used, so this check needs no activity.
            return PermissionUtils.getDeniedPermissions(
                AppHolder.getApplication(),
                *AppPermissions.VALUE_PERMISSIONS
            ).isEmpty()
        }


        /**
         * 是否扔在展示权限请求框
         */
        fun isPermissionDialogShowing(): Boolean {
            return permissionDialogShowing;
        }

        /**
         * 权限请求框状态
         */
        fun setPermissionDialogShowing(status: Boolean) {
            permissionDialogShowing = status;
        }

        /**
         * 请求运行权限
         */
        fun requestPermission(activity: AppCompatActivity, block: ((List<String>) -> Unit)) {
            val lackedPermissions = PermissionUtils.getDeniedPermissions(
                activity,
                *AppPermissions.VALUE_PERMISSIONS
            )
            if (lackedPermissions.isEmpty()) {
                // block always receives the full permission list, not just the permissions granted
                // in this call.
                block.invoke(listOf(*AppPermissions.VALUE_PERMISSIONS))
            } else {

                // This lambda runs only if the user agrees in the dialog. If the user refuses,
                // block is never invoked.
                showPermissionDialog(activity, block = {
                    if (PermissionUtils.isNotPermanentlyDenied(activity, lackedPermissions)) {
                        // Requests the whole VALUE_PERMISSIONS array, not only lackedPermissions.
                        PermissionUtils.requestPermissionsFromActivity(
                            activity,
                            AppPermissions.VALUE_PERMISSIONS,
                            object : RequestCallback {
                                override fun onResult(
                                    allGranted: Boolean,
                                    grantedPermissions: List<String?>,
                                    deniedPermissions: List<String?>
                                ) {
                                    // After a partial grant, block is not called, and the caller
                                    // gets no other signal.
                                    if (allGranted) {
                                        block.invoke(listOf(*AppPermissions.VALUE_PERMISSIONS))
                                    }
                                    // The config load runs whether or not all permissions were
                                    // granted, as long as the policy has been agreed.
                                    if (PermissionUtils.isPolicyAgreed()) {
                                        ObjectFactory.getInstance()
                                            .createInstance(IConfigMgr::class.java)
                                            .postLoadAndRequestConfig()
                                    }
                                }

                            })
                    } else {
                        //去系统设置页面 手动授权
                        val settingIntent =
                            Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package URI opens this app's details page. Nothing reports back from
                        // there, so block is not invoked on this path.
                        settingIntent.data = Uri.parse("package:" + activity.packageName)
                        activity.startActivity(settingIntent)
                    }

                })
            }
        }

        /**
         * 展示权限请求框
         *
         * @param block 回调
         */
        fun showPermissionDialog(activity: AppCompatActivity, block: () -> Unit) {
            // If a dialog is already up, the call returns and this block is dropped without being
            // run.
            if (isPermissionDialogShowing()) {
                return
            }

            // When the policy has not been agreed, the policy dialog is shown instead. Agreeing to
            // it goes straight to block without showing the permission dialog.
            if (PermissionUtils.isPolicyAgreed()) {
                val permissionDialog = PermissionDialog(
                    activity, DialogTexts.permissionText(), object : PermissionDialog.IPermissionDialogCallback {
                        override fun onAgree() {
                            setPermissionDialogShowing(false)
                            block.invoke();
                        }

                        override fun onRefuse() {
                            setPermissionDialogShowing(false)
                        }

                    })
                permissionDialog.show(true, false)
            } else {
                val policyDialog = PolicyDialog(activity, DialogTexts.policyText(), object : PolicyDialog.IPolicyDialogCallback {
                    override fun onAgree() {
                        setPermissionDialogShowing(false)
                        block.invoke();
                    }

                    override fun onRefuse() {
                        setPermissionDialogShowing(false)
                    }

                })
                policyDialog.show(true, false)
            }
            // The flag is set after show() is called and is cleared by whichever callback fires.
            setPermissionDialogShowing(true)
        }
    }
}
