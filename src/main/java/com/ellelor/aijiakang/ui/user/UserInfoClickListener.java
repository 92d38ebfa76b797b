/*
 * Opens UserInfoActivity for the current user's id with "from" set to 3, unless the current user
 * name is "Guest".
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;
import app.logic.ShaPreferLogic;

/**
 * The user row of Home_Setting: opens the current user's profile (a guest has none).
 */
public class UserInfoClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public UserInfoClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        // For the "Guest" user the click does nothing and no screen opens.
        if (ShaPreferLogic.getCurrentUser(activity).equals("Guest")) {
            return;
        }
        intent.putExtra("from", 3);
        intent.putExtra("userid", ShaPreferLogic.getCurrentUserId(activity));
        activity.startActivity(intent);
    }
}
