/*
 * Opens User_HelpActivity from the Home_Setting activity this listener holds when the help row is
 * clicked, passing no extras in the intent.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * The help row of Home_Setting: opens the help screen.
 */
public class HelpClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public HelpClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, User_HelpActivity.class);
        activity.startActivity(intent);
    }
}
