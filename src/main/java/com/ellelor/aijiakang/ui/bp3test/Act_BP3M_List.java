/*
 * Shows a list of blood-pressure monitor entries: two fixed BP3M entries, a BP3L entry, then one
 * entry per bound BP3L returned by Bp3lLogic. refreshDeviceList rebuilds the shared deviceItems
 * list in place. It also shows or hides the edit button, depending on whether any type-200 entry
 * other than the BP3M one exists. onCreate registers a receiver for "device-on" and "device-off"
 * broadcasts and onDestroy unregisters it. The back key leaves the adapter's edit mode before it
 * closes the screen.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.baseview.adapter.DeviceListAdapter;
import com.ellelor.aijiakang.baseview.adapter.model.DeviceItem;
import app.logic.Bp3lLogic;
import app.model3.Bp3lData;
import log.Logger2;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.AppsDeviceParameters;

import iHealth.AiJiaKang.MI.R;

import java.util.ArrayList;
import java.util.List;

public class Act_BP3M_List extends BaseActivity
{
	TextView       editButton;
	private ImageView backButton;
	private ListView  listView;

	/**
	 * editLabel is set on the edit button at start and put back when back leaves edit mode.
	 */
	String          cancelLabel     = "";
	String          editLabel       = "";
	DeviceListAdapter adapter         = null;
	/**
	 * This list is handed to the adapter, and refreshDeviceList clears and refills the same
	 * instance.
	 */
	private ArrayList<DeviceItem> deviceItems     = new ArrayList<DeviceItem>();
	private BroadcastReceiver     deviceReceiver;
	private IntentFilter          receiverFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bp3list);

		cancelLabel = getResources().getString(R.string.cancel);
		editLabel = getResources().getString(R.string.bp3_list_bp3l_edit_txt);

		backButton = (ImageView) this.findViewById(R.id.bp3_list_back);
		backButton.setOnClickListener(new BackClickListener(this));

		// editButton must be looked up before refreshDeviceList runs, because that method sets its
		// visibility.
		editButton = (TextView) this.findViewById(R.id.bp3_list_edit_tv);
		editButton.setOnClickListener(new EditClickListener(this));
		editButton.setText(editLabel);

		listView = (ListView) this.findViewById(R.id.bp3_list_bp3l_listview);
		refreshDeviceList();
		// The adapter is built after the first fill, so it starts with the fixed entries plus
		// every bound BP3L.
		adapter = new DeviceListAdapter(this, deviceItems, new ItemActionListener(this));
		listView.setAdapter(adapter);
		deviceReceiver = new DeviceStateReceiver(this);
		if (receiverFilter == null)
		{
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("device-off");
			receiverFilter.addAction("device-on");
		}
		registerReceiver(deviceReceiver, receiverFilter);
	}

	/**
	 * Returns true at the first type-200 entry whose name is not "BP3M". The fixed type-200 BP3M
	 * entry is skipped, so only bound BP3L entries count, and an empty bound list gives false.
	 */
	final Boolean hasOtherConnectedDevice()
	{
		boolean result = false;
		if (deviceItems != null)
		{
			for (int i = 0; i < deviceItems.size(); i++)
			{
				if (deviceItems.get(i).getType() == 200 && !deviceItems.get(i).getName().equals("BP3M"))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	final void refreshDeviceList()
	{
		deviceItems.clear();
		// The order is fixed: BP3M type 100, BP3M type 200 with its flag following login state,
		// then BP3L type 100, all ahead of the bound devices.
		DeviceItem itemBP3
			= new DeviceItem(100, "BP3M", "BP3M",
			false);
		DeviceItem itemBP3L
			= new DeviceItem(200, "BP3M", "BP3M",
			AppsDeviceParameters.isLoggedIn);
		DeviceItem titleBP3L
			= new DeviceItem(100, "BP3L", "BP3L",
			false);
		deviceItems.add(itemBP3);
		deviceItems.add(itemBP3L);
		deviceItems.add(titleBP3L);
		List<Bp3lData> items = Bp3lLogic.getInstance(this).getBoundDevices();
		// For a MAC "AA:BB:CC:DD:EE:FF", substring(9,17) is "DD:EE:FF", so the name becomes "BP3L
		// DDEEFF". Each MAC must be at least 17 characters long.
		for (int i = 0; i < items.size(); i++)
		{
			// Label each BP3L with the last three bytes of its MAC address
			DeviceItem item = new DeviceItem(200,
				"BP3L " + items.get(i).getDeviceMac().substring(9,
					17).replaceAll(":", ""), items.get(i).getDeviceMac(), AppsDeviceParameters.isLoggedIn);
			deviceItems.add(item);
		}

		// With only the fixed entries present there is nothing to edit, so the button is hidden.
		if (hasOtherConnectedDevice() == false)
		{
			editButton.setVisibility(View.GONE);
		}
		else
		{
			editButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// Back always returns true. In edit mode it only restores the label and switches the
		// adapter out of edit mode; otherwise it closes the screen with a slide-out animation.
		// Other keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (adapter != null)
			{
				if (adapter.isEditMode())
				{
					editButton.setText(editLabel);
					adapter.setEditMode(false);
					adapter.notifyDataSetChanged();
				}
				else
				{
					finish();
					overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
				}
			}
			else
			{
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
			}
			flag = true;

		}
		return flag;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger2.log("Morgan", "BPList Destroy");
		// This matches the registerReceiver call in onCreate.
		if (deviceReceiver != null)
		{
			unregisterReceiver(deviceReceiver);
		}
	}
}
