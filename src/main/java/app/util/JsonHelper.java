/*
 * Wraps JSONObject.put so callers need no try/catch. A null object does nothing, and a failed put
 * shows only as a stack trace.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonHelper {

	/**
	 * Puts the value under the key. A failed put (null key, NaN or infinite number) is logged and
	 * leaves the object unchanged.
	 */
	public static void put(JSONObject json, String key, Object value) {
		if (json == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
