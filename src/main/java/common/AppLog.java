package common;

import android.util.Log;

/**
 * Debug log of the app: writes to android.util.Log under the given tag.
 */
public class AppLog {

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
