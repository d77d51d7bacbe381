/*
 * Thin wrappers over android.util.Log: events are logged at info level under the fixed "event"
 * tag, and other messages under the caller's tag at debug or info level.
 */
package app.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * Event and debug logs. Events go to the local log only; nothing is sent anywhere.
 */
public class LogHelper {

	public static final String EVENT_TAG = "event";

	/**
	 * Logs an analytics event as "scene action {json}".
	 */
	public static void event(String scene, String action, JSONObject params) {
		// A null params object prints as "null" through string concatenation.
		Log.i(EVENT_TAG, scene + " " + action + " " + params);
	}

	public static void log(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null"; debug passes msg on unchanged.
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
