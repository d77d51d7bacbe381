// Stand-in for the runtime-permission library the app used (not served by any registry here):
// asks the system for the permissions through the activity's result registry and reports which
// were granted.
package lib.permission.request;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lib.permission.request.callback.RequestCallback;

public class PermissionRequests {
    private static final AtomicInteger sNextKey = new AtomicInteger();
    private final FragmentActivity activity;
    private String[] permissions = new String[0];

    private PermissionRequests(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequests fromActivity(FragmentActivity activity) {
        return new PermissionRequests(activity);
    }

    public static PermissionRequests fromFragment(Fragment fragment) {
        return new PermissionRequests(fragment.requireActivity());
    }

    public PermissionRequests permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(RequestCallback callback) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "permission_request_" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String p : permissions) {
                        boolean ok = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED
                                || Boolean.TRUE.equals(result.get(p));
                        (ok ? granted : denied).add(p);
                    }
                    callback.onResult(denied.isEmpty(), granted, denied);
                });
        launcher[0].launch(permissions);
    }
}
