package com.ellelor.aijiakang.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelor.aijiakang.AppsDeviceParameters;

/**
 * Told when the monitor goes on ("device-on") or off ("device-off"): keeps the connection flag and refreshes the
 * monitor row of Home_Setting.
 */
public class DeviceStateReceiver extends BroadcastReceiver {
    private final Home_Setting activity;

    public DeviceStateReceiver(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("device-on".equals(intent.getAction())) {
            AppsDeviceParameters.isLoggedIn = true;
        } else if ("device-off".equals(intent.getAction())) {
            AppsDeviceParameters.isLoggedIn = false;
        }
        new Thread(activity.connectRefreshRunnable).start();
    }
}
