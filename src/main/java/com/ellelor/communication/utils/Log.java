package com.ellelor.communication.utils;

/**
 * Log output of the command queue and the packet layers, with a level per message.
 */
public class Log {
	public enum Level {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	/** Prints the parts joined by spaces at the given level. */
	public static void p(String tag, Level level, Object... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (Object part : parts) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(part);
			}
		}
		String msg = sb.toString();
		switch (level) {
		case VERBOSE:
			android.util.Log.v(tag, msg);
			break;
		case DEBUG:
			android.util.Log.d(tag, msg);
			break;
		case INFO:
			android.util.Log.i(tag, msg);
			break;
		case WARN:
			android.util.Log.w(tag, msg);
			break;
		default:
			android.util.Log.e(tag, msg);
			break;
		}
	}
}
