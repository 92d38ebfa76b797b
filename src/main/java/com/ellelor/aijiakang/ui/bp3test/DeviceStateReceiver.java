package com.ellelor.aijiakang.ui.bp3test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when a monitor goes on ("device-on") or off ("device-off"): rebuilds the rows of Act_BP3M_List so their
 * connection state is current.
 */
public class DeviceStateReceiver extends BroadcastReceiver {
	private final Act_BP3M_List activity;

	public DeviceStateReceiver(Act_BP3M_List activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshDeviceList();
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
