/*
 * Decides whether the device identifier may be collected. The context is ignored; the answer comes
 * from PermissionUtils alone.
 */
package app.util;

import android.content.Context;

public class PrivacyUtils {
    /** The device identifier may be collected only once the user agreed to the privacy policy. */
    public static boolean canCollectOaid(Context context) {
        return PermissionUtils.isPolicyAgreed();
    }
}
