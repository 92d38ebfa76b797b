package log;

/**
 * Log output of the device packet handlers and the wristband protocol wrapper.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
