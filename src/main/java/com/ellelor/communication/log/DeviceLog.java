/*
 * Forwards messages to android.util.Log at debug, info or error level. A null message is logged as
 * the text "null" via String.valueOf.
 */
package com.ellelor.communication.log;

import android.util.Log;

/**
 * Log output of the device layer.
 */
public class DeviceLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
