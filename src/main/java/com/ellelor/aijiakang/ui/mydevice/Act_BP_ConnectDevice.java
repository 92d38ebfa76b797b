/*
 * Shows a fixed list of device models, two entries per model, and rebuilds it whenever a
 * "device-on" or "device-off" broadcast arrives. initViews fills deviceItems before giving that
 * same list object to the adapter. Because of that, later refills by loadDeviceList appear once
 * notifyDataSetChanged is called. The receiver is registered in onCreate and unregistered in
 * onDestroy. Back, by key or button, first switches off the adapter's enabled state if it is set,
 * and only then closes the screen with a slide animation.
 */
package com.ellelor.aijiakang.ui.mydevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellelor.aijiakang.baseview.myadapter.data.ListEntry;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import java.util.ArrayList;

import app.bp.list.DeviceListAdapter;

public class Act_BP_ConnectDevice extends BaseActivity {
	private ImageView backButton;
	private ListView deviceListView;
	private DeviceListAdapter deviceAdapter = null;
	private BroadcastReceiver statusReceiver;
	private IntentFilter statusFilter;
	/**
	 * The adapter holds this list by reference. loadDeviceList clears and refills it in place
	 * rather than replacing it, so the adapter keeps seeing the current entries.
	 */
	private ArrayList<ListEntry> deviceItems = new ArrayList<ListEntry>();
	
	/**
	 * Looks for the first entry keyed 200 whose title is not "BP3M", and an empty list gives
	 * false. With the four entries added before the check in loadDeviceList, the second one (key
	 * 200, "BP3L") already makes it true.
	 */
	private Boolean hasConnectedDevice() {
		Boolean connected = false;
		if (deviceItems != null) {
			for (int i = 0; i < deviceItems.size(); i ++) {
				if (deviceItems.get(i).getKey() == 200 && !deviceItems.get(i).getTitle().equals("BP3M")) {
					connected = true;
					break;
				}
			}
		}
		return connected;
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.connect_device_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right); 
			}
		});
		
		deviceListView = (ListView) findViewById(R.id.connect_device_list);
		
		loadDeviceList();
		
		deviceAdapter = new DeviceListAdapter(
				this,
				deviceItems,
				R.layout.device_list_item,
				new DeviceListAdapter.DeviceClickListener(){
				}
		);
		deviceListView.setAdapter(deviceAdapter);
	}
	
	private void loadDeviceList() {
		// Clearing first keeps repeated broadcasts from piling up copies. Each call ends with the
		// same ten entries: a key-100 entry followed by a key-200 entry for each of five models.
		deviceItems.clear();
		deviceItems.add(new ListEntry(100, "BP3L", "BP3L", "", "BP3L", false));
		deviceItems.add(new ListEntry(200, "BP3L", "iHealth智能血压计", "", "", true));
		deviceItems.add(new ListEntry(100, "BP5S", "BP5S", "", "BP5S", false));
		deviceItems.add(new ListEntry(200, "BP5S", "九安可穿戴式血压计", "", "", true));
		if (hasConnectedDevice()) {
			// 有其它设备连接
			// do nothing
		}
		deviceItems.add(new ListEntry(100, "BPM1", "BPM1", "", "BPM1", false));
		deviceItems.add(new ListEntry(200, "BPM1", "米家iHealth血压计", "", "", true));
		deviceItems.add(new ListEntry(100, "KD-5907", "KD-5907", "", "KD-5907", false));
		deviceItems.add(new ListEntry(200, "KD-5907", "九安智能血压计", "", "", true));
		deviceItems.add(new ListEntry(100, "BM1000", "BM1000", "", "BM1000", false));
		deviceItems.add(new ListEntry(200, "BM1000", getString(R.string.device_list_name_bm1000), "", "", true));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_bp_connect_device);
		
		initViews();
		
		statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {				
	    		// Receivers registered this way run on the main thread, so the shared list is
	    		// rebuilt and the adapter notified without extra posting.
	    		loadDeviceList();
				if (deviceAdapter != null) {
					try {
						deviceAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		if (statusFilter == null) {
			statusFilter = new IntentFilter();
    	
	        statusFilter.addAction("device-off");
	        statusFilter.addAction("device-on");
		}
		registerReceiver(statusReceiver, statusFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	// While the adapter is enabled, back only switches it off and redraws, consuming the
        	// key without closing the screen.
        	if (deviceAdapter != null) {
        		if (deviceAdapter.getEnabled()) {
        			deviceAdapter.setEnabled(false);
        			deviceAdapter.notifyDataSetChanged();
        			
        			return true;
        		}
        	}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
            return true;
        }
        
        // Other keys return false so default handling continues.
        return false;
    }
}
