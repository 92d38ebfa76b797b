package com.ellelor.aijiakang.ui.menu;

import android.view.View;

/**
 * The "output log" row of Act_About: shows the spinner and writes the debug log on a worker thread (LogTask).
 */
public class OutputLogClickListener implements View.OnClickListener {
	private final Act_About activity;

	public OutputLogClickListener(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.startSpinner();
		new Thread(activity.logTask).start();
	}
}
