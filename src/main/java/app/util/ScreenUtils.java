package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

	/**
	 * Converts density-independent pixels to the actual pixels
	 * 
	 * @param context
	 *            - the context
	 * @param dpValue
	 *            - density-independent pixels
	 * @return - actual pixels
	 */
	public static int dpToPx(Context context, float dpValue) {
		if (context == null) {
			return 0;
		}
		// Rounded to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5 and gives 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dpValue * scale);
	}

	/**
	 * @return - the screen densityDpi
	 */
	public static int getDensityDpi(Context context) {
		if (context == null) {
			return 0;
		}
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * @param context
	 *            - the context
	 * @return - the screen height
	 */
	public static int getScreenHeight(Context context) {
		// Height from resource metrics, which may leave out system bars. getRealScreenHeight
		// reports the full display.
		if (context == null) {
			return 0;
		}
		try {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			if (displayMetrics != null) {
				return displayMetrics.heightPixels;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取手机屏幕真实的高度,包括虚拟键的高度
	 */
	public static int getRealScreenHeight(Context context) {
		// There is no null check on context. A null context throws inside the try and yields 0,
		// and any other failure also yields 0 without logging.
		int result = 0;
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				DisplayMetrics localDisplayMetrics = new DisplayMetrics();
				Display display = windowManager.getDefaultDisplay();
				display.getRealMetrics(localDisplayMetrics);
				result = localDisplayMetrics.heightPixels;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * @param context
	 *            - the context
	 * @return - the screen width
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) {
			return 0;
		}
		try {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			if (displayMetrics != null) {
				return displayMetrics.widthPixels;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Converts pixel to the density-independent pixels
	 * 
	 * @param context
	 *            - the context
	 * @param px
	 *            - the actual pixels
	 * @return - density-independent pixels
	 */
	public static int pxToDp(Context context, float px) {
		if (context == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 45 px at density 2.75 is 16.36 dp and rounds to 16.
		return Math.round(px / scale);
	}
}
