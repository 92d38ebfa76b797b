package com.ellelor.aijiakang.ui.menu;

import android.view.View;

import iHealth.AiJiaKang.MI.R;

/**
 * The back button of Act_About: closes the screen with the same slide as the back key.
 */
public class BackClickListener implements View.OnClickListener {
	private final Act_About activity;

	public BackClickListener(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
	}
}
