/*
 * Applies results that worker runnables post to Home_Setting: CONNECT_STATE recolours the monitor
 * icon and status text, and USER_LOADED shows the name and avatar that HomeSettingLoadRunnable
 * stored in the activity's fields. It draws only on the main looper, so those runnables never
 * touch views themselves.
 */
package com.ellelor.aijiakang.ui.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileNotFoundException;

import app.util2.AppUtils;
import iHealth.AiJiaKang.MI.R;

/**
 * Updates Home_Setting on the UI thread: the monitor row (CONNECT_STATE, arg1 1 = connected) and the current
 * user's name and avatar (USER_LOADED).
 */
public class HomeSettingHandler extends Handler {
    public static final int CONNECT_STATE = 1;
    public static final int USER_LOADED = 2;

    private final Home_Setting activity;

    public HomeSettingHandler(Home_Setting activity) {
        // Bound to the main looper, so messages sent from worker threads are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing or before its views are bound are
        // dropped.
        if (activity.isFinishing() || activity.connectStateText == null) {
            return;
        }
        if (msg.what == CONNECT_STATE) {
            if (msg.arg1 == 1) {
                activity.myBpIcon.setImageResource(R.drawable.new_usersetting_my_bp_icon);
                activity.connectStateText.setTextColor(0xFFF27522);
                activity.connectStateText.setText(activity.getResources().getString(R.string.new_usersetting_bpsetting_connect));
            } else {
                activity.myBpIcon.setImageResource(R.drawable.new_usersetting_my_bp_icon_grey);
                activity.connectStateText.setTextColor(0xFFCCCCCC);
                activity.connectStateText.setText(activity.getResources().getString(R.string.new_usersetting_bpsetting_disconnect));
            }
        } else if (msg.what == USER_LOADED) {
            activity.currentUserName.setText(activity.currentNickname);
            try {
                // The avatar is loaded from the stored path; a missing file only prints a stack
                // trace and leaves the current icon in place.
                activity.currentUserIcon.setImageBitmap(AppUtils.loadBitmapFromStorage(activity, activity.currentAvatarPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
