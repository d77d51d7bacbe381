/*
 * Tracks privacy-policy consent and wraps runtime permission requests. Consent is either stored in
 * preferences or held for the running process in agreedThisSession, and isPolicyAgreedOrSession
 * accepts either. Each request records a "<permission>_has_request" flag, which
 * isNotPermanentlyDenied later combines with the rationale check to detect permissions the system
 * will no longer prompt for.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import lib.permission.request.PermissionRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限封装，主要弹框出现时机的一个封装
 */

public class PermissionUtils {

    //用户是否同意协议
    public static boolean agreedThisSession = false;


    //当前用户是否同意隐私政策
    public static boolean isPolicyAgreed() {
        return ( PrefsUtils.getBoolean("user_agree_policy"));
    }

    public static void setPolicyAgreed(boolean b) {
        PrefsUtils.putBoolean("user_agree_policy", b);
    }


    /**
     * Consent kept only in this static field is lost when the process ends, unlike the value
     * written by setPolicyAgreed.
     */
    public static void setAgreedThisSession(boolean b) {
        agreedThisSession = b;
    }



    public static boolean isPolicyAgreedOrSession() {
        return PrefsUtils.getBoolean("user_agree_policy") || agreedThisSession;
    }


    //系统权限申请，明确弹权限弹框
    public static void requestPermissionsFromActivity(FragmentActivity activity, String[] permissions, lib.permission.request.callback.RequestCallback callback) {
        // Requests against a finishing or destroyed activity are dropped without invoking the
        // callback.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            // The flags below are set once this call returns, before the user answers; an
            // exception from the request skips them.
            PermissionRequests
                    .fromActivity(activity)
                    .permissions(permissions)
                    .request(callback);
            //标明此权限已经请求过，用于多次拒绝跳转设置页引导
            for (String p : permissions) {
                PrefsUtils.putBoolean(p + "_has_request", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fragment里权限申请
    public static void requestPermissionsFromFragment(Fragment fragment, String[] permissions, lib.permission.request.callback.RequestCallback callback) {
        // A detached fragment or one without an activity is ignored the same way.
        if (fragment == null || fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }

        try {
            PermissionRequests
                    .fromFragment(fragment)
                    .permissions(permissions)
                    .request(callback);
            //标明此权限已经请求过，用于多次拒绝跳转设置页引导
            for (String p : permissions) {
                PrefsUtils.putBoolean(p + "_has_request", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断所有权限是否已申请成功
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // True also for no permissions or only empty names, since empty names are never checked.
        List<String> list = getDeniedPermissions(context, permissions);
        return list.size() == 0;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /**
     * Returns false as soon as one denied permission was requested before and the system no longer
     * asks for a rationale, which is how a permanent denial shows. A permission never requested
     * also has no rationale, so the stored flag keeps it from counting as permanently denied.
     */
    public static boolean isNotPermanentlyDenied(Activity activity, List<String> denied) {
        boolean isPermanentlyDenied = false;
        for (String permission : denied) {
            // 只有被拒绝过才会弹出框，不然不会弹出框
            if (PrefsUtils.getBoolean(permission + "_has_request")
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                isPermanentlyDenied = true;
                break;
            }
        }
        return !isPermanentlyDenied;
    }
}
