/*
 * Static accessors for one private SharedPreferences file, reached through the application that
 * HApplication.onCreate stores in AppHolder. Each getter falls back to a default: false, "", 0, 0L
 * or one the caller gives. Each put uses apply, which updates memory at once and writes to disk in
 * the background. getPrefs opens a file under another name, and only int writes are offered for
 * it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.shared.config.holder.AppHolder;

/** The app's key-value store, kept in the application's shared preferences. */
public class PrefsUtils {
    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs() {
        // Looked up on every call. The platform keeps one SharedPreferences object per name, so
        // all these methods share one in-memory map.
        return AppHolder.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        // A key stored with another type makes this throw ClassCastException, not return def.
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** A store of its own, kept apart from the app's main one. */
    public static Prefs getPrefs(String name) {
        // Passing "app_prefs" would open the same file that the static methods use.
        return new Prefs(AppHolder.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static class Prefs {
        private final SharedPreferences prefs;

        /**
         * Package-private, so callers outside this package get a Prefs only through getPrefs.
         */
        Prefs(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
