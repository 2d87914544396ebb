/*
 * Static wrappers over one private SharedPreferences file named TrackDriver. Every call looks the
 * file up by name, so all screens and services read the same values.
 */
package mytrack.com.cartracker.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (userid, tripid, isstart, the point settings and so on) in one
 * SharedPreferences file.
 */
public class PreferencesData {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("TrackDriver", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing is saved under key.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Returns defaultValue when key is absent; a key saved with a different type makes the
        // platform throw ClassCastException.
        return prefs(context).getInt(key, defaultValue);
    }
}
