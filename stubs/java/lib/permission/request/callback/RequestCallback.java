// Stand-in for the runtime-permission library the app used (not served by any registry here).
package lib.permission.request.callback;

import java.util.List;

public interface RequestCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
