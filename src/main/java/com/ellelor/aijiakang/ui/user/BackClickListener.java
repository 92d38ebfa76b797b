package com.ellelor.aijiakang.ui.user;

import android.view.View;

import iHealth.AiJiaKang.MI.R;

/**
 * The back button of Home_Setting: closes the screen with the same slide as the back key.
 */
public class BackClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public BackClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
    }
}
