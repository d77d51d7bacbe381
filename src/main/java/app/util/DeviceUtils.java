/*
 * Device constants: the running Android API level and the buffer size used for stream copies.
 */
package app.util;

import android.os.Build;

public class DeviceUtils {

	/**
	 * Size of the byte buffers used for stream copies.
	 */
	public static final int BUFFER_SIZE = 8192;

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
