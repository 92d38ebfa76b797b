package com.ellelor.aijiakang.ui.menu;

import android.widget.Toast;

/**
 * Ends the log export of Act_About: hides the spinner and tells where the log went, or that it failed.
 */
public class DismissTask implements Runnable {
	private final Act_About activity;

	public DismissTask(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingDialog.stopSpinner();
		String text = activity.logState == 1 ? "日志已保存到 " + activity.debugLogDir : "日志保存失败";
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
