/*
 * Fetches the device OAID through the MdidSdkHelper SDK once privacy checks allow it, and keeps
 * the latest non-empty value both in memory and in preferences under "lib_oaid".
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public class OaidUtils {
	
	public static String cachedOaid = "";

	public static boolean isAndroidQ() {
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;      
    }

	public static void initSdk(final Context context, final IIdentifierListener listener) {
        try {
            MdidSdkHelper.InitSdk(context, true, listener);
        } catch (Exception | Error error) {
        	error.printStackTrace();
        }
    }

    public static String getOaid() {
    	// Preferences are read only while the in-memory value is empty, so the stored value is
    	// returned until requestOaid replaces it.
    	if (TextUtils.isEmpty(cachedOaid)) {
    		cachedOaid = PrefsUtils.getString("lib_oaid");
    	}
        return cachedOaid;
    }
    
    public static void requestOaid(final Context context) {
    	try {
	    	if (!PrivacyUtils.canCollectOaid(context)) {
	    		return;
	    	}
	    	
	        // The listener ignores isSupport and keeps any non-empty OAID; a null supplier or an
	        // empty id leaves the cached value untouched.
	        initSdk(context, (isSupport, supplier) -> {
				if (null == supplier) {
					return;
				}
				
                String oaid = supplier.getOAID();
                if (TextUtils.isEmpty(oaid)) {
                	return;
                }

                cachedOaid = oaid;
    			PrefsUtils.putString("lib_oaid", oaid);
			});
    	} catch (Exception | Error error) {
    		error.printStackTrace();
    	}
    }


}
