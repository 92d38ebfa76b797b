package com.ellelor.aijiakang.ui.user;

import android.os.Message;

import com.ellelor.aijiakang.AppsDeviceParameters;

/**
 * Reads whether the monitor is connected and hands it to Home_Setting's handler (what 1, arg1 1 = connected).
 */
public class ConnectStateRunnable implements Runnable {
    private final Home_Setting activity;

    public ConnectStateRunnable(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = activity.uiHandler.obtainMessage(HomeSettingHandler.CONNECT_STATE);
        msg.arg1 = AppsDeviceParameters.isLoggedIn ? 1 : 0;
        activity.uiHandler.sendMessage(msg);
    }
}
