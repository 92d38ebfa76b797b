package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.view.View;

/**
 * The device-guide row of Act_About: opens the guide pages from their first page.
 */
public class IntroClickListener implements View.OnClickListener {
	private final Act_About activity;

	public IntroClickListener(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SettingIntroductryPagers.class);
		intent.putExtra("from_which", 0);
		activity.startActivity(intent);
	}
}
