/*
 * Opens FeedBackActivity from the Home_Setting activity this listener holds whenever the feedback
 * row is clicked, with a plain intent that carries no extras.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * The feedback row of Home_Setting: opens the feedback screen.
 */
public class FeedbackClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public FeedbackClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        activity.startActivity(intent);
    }
}
