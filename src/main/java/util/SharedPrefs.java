/*
 * Stores and reads boolean flags by key in the private plugin_prefs file, with writes applied in
 * the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags of the plugin screens, kept in the app's shared preferences.
 */
public class SharedPrefs {
    private static final String FILE_NAME = "plugin_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key never written reads as false, the same as one explicitly set to false.
        return prefs(context).getBoolean(key, false);
    }
}
