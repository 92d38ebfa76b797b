package com.ellelor.aijiakang.ui.bp3test;

import android.view.View;

import iHealth.AiJiaKang.MI.R;

/**
 * The back button of Act_BP3M_List: closes the screen with the same slide as the back key.
 */
public class BackClickListener implements View.OnClickListener {
	private final Act_BP3M_List activity;

	public BackClickListener(Act_BP3M_List activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
	}
}
