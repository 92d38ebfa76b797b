package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.view.View;

/**
 * The "new version" row of Act_About: opens Update_Log with the update text ("log") and the APK address ("url")
 * that Act_About was started with.
 */
public class NewVersionClickListener implements View.OnClickListener {
	private final Act_About activity;

	public NewVersionClickListener(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, Update_Log.class);
		intent.putExtra("log", activity.logFileName == null ? "" : activity.logFileName);
		intent.putExtra("url", activity.updateUrl == null ? "" : activity.updateUrl);
		activity.startActivity(intent);
	}
}
