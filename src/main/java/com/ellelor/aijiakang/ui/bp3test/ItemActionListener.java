/*
 * Both actions read the row's DeviceItem back from the activity's adapter by position. A tap opens
 * the settings screen with the device type as an extra. A delete removes the BP3L by its MAC,
 * rebuilds the rows, leaves edit mode when no other connected device remains, and then redraws the
 * list.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.content.Intent;

import com.ellelor.aijiakang.baseview.adapter.DeviceListAdapter;
import com.ellelor.aijiakang.baseview.adapter.model.DeviceItem;

import app.logic.Bp3lLogic;
import iHealth.AiJiaKang.MI.R;

/**
 * Rows of Act_BP3M_List: a tap opens the monitor's settings, the delete button forgets a bound BP3L and rebuilds
 * the list.
 */
public class ItemActionListener implements DeviceListAdapter.ItemListener {
	private final Act_BP3M_List activity;

	public ItemActionListener(Act_BP3M_List activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		DeviceItem item = (DeviceItem) activity.adapter.getItem(position);
		Intent intent = new Intent(activity, Act_BP3M_Setting.class);
		// The USB cuff row is the one named "BP3M"; any other monitor row is treated as a BP3L.
		intent.putExtra("deviceType", "BP3M".equals(item.getName()) ? "BP3M" : "BP3L");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onDeleteClick(int position) {
		DeviceItem item = (DeviceItem) activity.adapter.getItem(position);
		// The record is deleted before refreshDeviceList, so the rebuilt rows no longer include
		// it.
		Bp3lLogic.getInstance(activity).deleteByMac(item.getMac());
		activity.refreshDeviceList();
		if (!activity.hasOtherConnectedDevice()) {
			activity.adapter.setEditMode(false);
			activity.editButton.setText(activity.editLabel);
		}
		// setEditMode does not redraw on its own; this one call shows both the rebuilt rows and
		// any change of mode.
		activity.adapter.notifyDataSetChanged();
	}
}
