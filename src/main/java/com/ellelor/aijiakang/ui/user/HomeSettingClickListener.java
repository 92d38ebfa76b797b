/*
 * Opens HomeSettingActivity from the Home_Setting activity this listener holds when the family row
 * is clicked, starting it with a plain intent and no extras.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * The family row of Home_Setting: opens the family management screen.
 */
public class HomeSettingClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public HomeSettingClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, HomeSettingActivity.class);
        activity.startActivity(intent);
    }
}
