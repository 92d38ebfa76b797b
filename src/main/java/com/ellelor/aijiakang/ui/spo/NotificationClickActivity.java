/*
 * Handles a tap on a notification: when ActivityMode.currentMode equals 1 it launches
 * User_Welcome, and in every case it finishes at once, so it never shows a screen of its own.
 */
package com.ellelor.aijiakang.ui.spo;

import android.content.Intent;
import android.os.Bundle;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Welcome;

import app.util2.ActivityMode;

public class NotificationClickActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityMode.currentMode == 1) {
            Intent bpWarnActivity = new Intent(context, User_Welcome.class);
            startActivity(bpWarnActivity);
        }
        finish();
    }
}
