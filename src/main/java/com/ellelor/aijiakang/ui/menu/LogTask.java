package com.ellelor.aijiakang.ui.menu;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the app's log (logcat -d) to a file in Act_About's debugLogDir, sets logState (1 written, 2 failed) and
 * hands over to DismissTask on the UI thread.
 */
public class LogTask implements Runnable {
	private final Act_About activity;

	public LogTask(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(activity.debugLogDir);
			dir.mkdirs();
			Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
			in = process.getInputStream();
			out = new FileOutputStream(new File(dir, "log_" + System.currentTimeMillis() + ".txt"));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			activity.logState = 1;
		} catch (Exception e) {
			activity.logState = 2;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
		activity.runOnUiThread(activity.dismissTask);
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
