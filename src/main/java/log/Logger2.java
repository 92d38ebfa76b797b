/*
 * Sends app log lines to android.util.Log under a caller-chosen tag, with several alias methods
 * for each level. The verbose and debug aliases check the static isDebug flag before each write,
 * so clearing it silences them across the app, while the info, warn and error aliases write
 * whatever the flag holds. Each method routes its message through text, so callers may pass any
 * object.
 */
package log;

import android.util.Log;

/**
 * The app's log helper: every level writes to android.util.Log under the given tag.
 */
public class Logger2 {

    /** Verbose and debug lines are written only while this is set. */
    public static boolean isDebug = true;

    /**
     * String.valueOf turns a null message into the text "null" and any other object into its
     * toString result, so no caller's null reaches Log.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void v(String tag, Object msg) {
        if (isDebug) {
            Log.v(tag, text(msg));
        }
    }

    public static void verbose(String tag, Object msg) {
        if (isDebug) {
            Log.v(tag, text(msg));
        }
    }

    public static void trace(String tag, Object msg) {
        if (isDebug) {
            Log.v(tag, text(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void logDebug(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void log(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void print(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void dump(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void write(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }

    /**
     * From here on nothing checks isDebug: info, warning and error lines are written even with
     * debug output switched off.
     */
    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    /**
     * Passing the Throwable to Log.e appends its stack trace after the message; logException below
     * does the same.
     */
    public static void error(String tag, Object msg, Throwable t) {
        Log.e(tag, text(msg), t);
    }

    public static void logException(String tag, Object msg, Throwable t) {
        Log.e(tag, text(msg), t);
    }

    public static void logMessage(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, text(msg));
        }
    }
}
