/*
 * Opens the User_AccountSetting screen from Home_Setting when the account row is clicked, starting
 * it with a plain intent that carries no extras.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * The account row of Home_Setting: opens the account settings.
 */
public class AccountSettingClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public AccountSettingClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, User_AccountSetting.class);
        activity.startActivity(intent);
    }
}
