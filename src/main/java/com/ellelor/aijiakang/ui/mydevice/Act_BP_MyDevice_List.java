/*
 * Lists the user's devices from two sources. Local entries are rebuilt from stored MAC addresses
 * and flags. For users whose id ends with "@mi", a remote device list is also fetched
 * asynchronously and appended to the same deviceItems. onResume registers the status receiver,
 * rebuilds local entries and starts the remote load, and a "device-on"/"device-off" broadcast
 * repeats that refresh until onPause unregisters the receiver. Remote results reach the views
 * through updateHandler on the main thread, and a second, controller-based query runs only when a
 * device of model "ihealth.bpm.bpm1c" is found. Opening a tapped device needs location permission,
 * so the tap's index and id are kept until location() can finish.
 */
package com.ellelor.aijiakang.ui.mydevice;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;
import app.dialog.ToastHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.baseview.myadapter.data.ListEntry;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.mi.iot.common.error.IotError;
import com.mi.iot.common.handler.CommonHandler;
import com.miot.api.DeviceManager;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.service.R;

import app.logic.ShaPreferLogic;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

import app.bp.list.MyDeviceListAdapter;

import app.util2.LocationHelper;

public class Act_BP_MyDevice_List extends BaseActivity {
	private ImageView backButton, addButton;
	private ListView deviceListView;
	private MyDeviceListAdapter deviceAdapter = null;
	private RelativeLayout emptyLayout;
	private IntentFilter deviceFilter;
	private BroadcastReceiver deviceReceiver;

	private ArrayList<ListEntry> deviceItems = new ArrayList<ListEntry>();
	/**
	 * Addresses already turned into entries during the current refresh. loadMiotDevices skips any
	 * device whose address is here, so overlapping loads after refreshDeviceList do not add the
	 * same device twice.
	 */
	private ArrayList<String> deviceAddresses = new ArrayList<String>();

	/**
	 * Failed attempts retried so far by loadControllerDevices. It is reset to 0 when a load starts
	 * and on success.
	 */
	private int retryCount = 0;
	/**
	 * Set by onDeviceClick and read by location(). location() may run later, after permission is
	 * granted through the annotated callback, so the tap is remembered here.
	 */
	private int selectedIndex = 0;
	private String selectedDeviceId = "";
	private static final String[] LOCATION_PERMISSIONS = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * The first entry keyed 200 with a title other than "BP3M" makes this true, and an empty list
	 * gives false.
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

	private void onLoadFailed() {
		// hideLoading is called directly, while the toast is posted to the UI thread because the
		// caller may be a remote-list callback.
		hideLoading();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new ToastHelper(Act_BP_MyDevice_List.this, "请求失败").show();
			}
		});
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.device_list_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		emptyLayout = (RelativeLayout) findViewById(R.id.empty);

		addButton = (ImageView) findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Act_BP_MyDevice_List.this, Act_BP_ConnectDevice.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		deviceListView = (ListView) findViewById(R.id.device_list_view);

		deviceAdapter = new MyDeviceListAdapter(this, deviceItems, R.layout.item_my_device,
				new MyDeviceListAdapter.DeviceActionListener() {

					@Override
					public void onDeviceClick(int index, String id) {
						selectedIndex = index;
						selectedDeviceId = id;
						// The permission check and the opening of the tapped device both happen in
						// location().
						location();
					}

					@Override
					public void onDeviceRemoved(int count) {
						if (hasConnectedDevice()) {
							// 有其它设备连接
							// do nothing
						}
					}

				}

		);

		deviceListView.setAdapter(deviceAdapter);
	}

	/**
	 * Returns true as soon as any device reports model "ihealth.bpm.bpm1c". TextUtils.equals
	 * accepts a null model, and an empty list gives false.
	 */
	private boolean hasBpm1cDevice( List<AbstractDevice> devices ) {
		for (final AbstractDevice device : devices ) {

			if ( !TextUtils.equals("ihealth.bpm.bpm1c",  device.getDeviceModel() ) ) {
				continue;
			}

			return true;
		}

		return false;
	}

	/**
	 * 载入米家的设备
	 */
    private void loadMiotDevices() {
		try {
			MiotManager.getDeviceManager().getRemoteDeviceList(new DeviceManager.DeviceHandler() {
				@Override
				public void onSucceed(List<AbstractDevice> devices) {
					// If a matching device exists, the loading indicator stays up and
					// loadControllerDevices hides it when it ends; otherwise it is hidden here.
					// retryCount is reset so that load gets its full number of retries.
					if ( hasBpm1cDevice( devices ) ) {
						retryCount = 0;
						loadControllerDevices();

					} else {
						hideLoading();
					}
					Log.e("zbf", "loadMiotList size="+devices.size());

	                for (final AbstractDevice device : devices ) {
	                    Log.e("zbf", "loadMiotList device="+device.getName());
	                    Log.e("zbf", "loadMiotList deviceModel="+device.getDeviceModel());
	                    Log.e("zbf", "loadMiotList deviceModel="+device.getAddress());
	                    
	                    // An already seen address is skipped. An unknown model adds no entry, but
	                    // its address is still recorded, so later loads in the same refresh skip
	                    // it too.
	                    if (deviceAddresses.contains(device.getAddress())) {
	                    	continue;
	                    }

	                    switch ( device.getDeviceModel() ) {
	                        case "ihealth.bpm.kd5907":
	                        	deviceItems.add(new ListEntry(200, "KD-5907", "九安智能血压计", device.getDeviceId(), device.getAddress(), true));
	                            break;
	                        case "ihealth.bp.bpm1":
								deviceItems.add(new ListEntry(200, "BPM1", "米家iHealth血压计", device.getDeviceId(), device.getAddress(), true));
	                            break;
	                        case "ihealth.bpm.bpm1c":
								deviceItems.add(new ListEntry(200, "BPM1C", "米家iHealth血压计", device.getDeviceId(), device.getAddress(), true));
	                            break;
	                        default:
	                            break;
	                    }
	                    
	                    deviceAddresses.add(device.getAddress());
	                }
	                // The empty message asks updateHandler to redraw on the main thread.
	                // updateHandler is null after onDestroy, which keeps late results from
	                // touching the views.
	                if (updateHandler != null) {
	                	updateHandler.sendEmptyMessage(0);
	                }
				}

				@Override
				public void onFailed(int errorCode, String error) {
					onLoadFailed();
					Log.e("zbf", "loadMiotList failed"+error);
				}
			});
		} catch (Exception e) {
			onLoadFailed();
			e.printStackTrace();
		}
    }

	/**
	 * 通过 ControllerManager 载入设备列表，失败时最多重试三次
	 */
	private void loadControllerDevices() {
        try {
			MiotManager.getControllerManager().getDeviceListV2(new CommonHandler<List<com.mi.iot.common.abstractdevice.AbstractDevice>>() {
				@Override
				public void onSucceed(List<com.mi.iot.common.abstractdevice.AbstractDevice> devices) {
					hideLoading();
					retryCount = 0;
					if (deviceAdapter != null) {
						deviceAdapter.setDevices(devices);
					}

	                for (final com.mi.iot.common.abstractdevice.AbstractDevice device : devices) {
	                    Log.e("zbf", "getDeviceListV2 device="+device.getName());
	                    Log.e("zbf", "getDeviceListV2 deviceModel="+device.getDevice().getDeviceType());
	                    Log.e("zbf", "getDeviceListV2 deviceModel="+device.getDevice().getMac());
					}
				}

				@Override
				public void onFailed(IotError iotError) {
					// Retries immediately from inside the failure callback. Failures seen with
					// retryCount 0, 1 and 2 raise it to 1, 2 and 3 and retry, and the next failure
					// sees 3 and hides loading. That allows at most four attempts per load.
					if (retryCount < 3) {
						retryCount ++;
						loadControllerDevices();
					}else {
						hideLoading();
					}
					Log.e("zbf", "getDeviceListV2 failed"+iotError.getMessage());
				}
			});
		} catch (Exception e) {
			hideLoading();
			e.printStackTrace();
		}
    }

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("Act_BP_MyDevice_List", "failfail size = " + deviceItems.size());
			if (deviceItems.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				new ToastHelper(Act_BP_MyDevice_List.this, "暂无wifi设备").show();
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
			// The isDestroyed check guards against a message delivered after the activity is gone.
			if (deviceAdapter != null && !isDestroyed()) {
				deviceAdapter.notifyDataSetChanged();
			}
		}
	};

	private void showLocationPermissionDialog() {
		//去开启设置权限
		new RichMessageDialog(context, getString(R.string.device_list_location_rationale), new DialogActionListener() {
			@Override
			public void onConfirm() {
				// The stored "location" flag makes later calls to location() skip this dialog and
				// ask the system directly. Request code 124 matches the annotation on location(),
				// so location() runs again once permission is granted.
				ShaPreferLogic.setPermission(context, "location", true);
				EasyPermissions.requestPermissions(Act_BP_MyDevice_List.this, getString(R.string.device_list_location_rationale),
						124, LOCATION_PERMISSIONS);
			}

			@Override
			public void onCancel() {

			}
		}).show();

	}

	@AfterPermissionGranted(124)
	public void location() {
		if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
			// Opens the tapped device through the adapter, using the index and id stored by
			// onDeviceClick.
			deviceAdapter.openMainActivity(selectedIndex,selectedDeviceId);
			// A location fix is requested only while AppsDeviceParameters.unitText is empty.
			if(TextUtils.isEmpty(AppsDeviceParameters.unitText)){
				LocationHelper helper = new LocationHelper(context);
				helper.requestLocation();
			}
		} else {
			//去开启位置信息
			if (ShaPreferLogic.getPermission(context, "location")) {
				EasyPermissions.requestPermissions(this, getString(R.string.device_list_location_rationale),
						124, LOCATION_PERMISSIONS);
			} else {
				showLocationPermissionDialog();
			}
		}
	}

	private void refreshDeviceList() {
		// Both lists are cleared together so that remote loads started after this refresh can add
		// their devices again.
		deviceItems.clear();
		deviceAddresses.clear();
		// Local entries come from stored state only. "BP3M" appears while syncing, and each other
		// model appears only when a MAC is stored for it, with its last flag read from
		// AppsDeviceParameters.
		if(AppsDeviceParameters.isSyncing){
			deviceItems.add(new ListEntry(200, "BP3M", "iHealth智能血压计", "", "BP3M", AppsDeviceParameters.isSyncing));
		}
		//BP3L
		String bp3lMac = ShaPreferLogic.getBp3lMac(context);
		if(!TextUtils.isEmpty(bp3lMac)){
			deviceItems.add(new ListEntry(200, "BP3L", "iHealth智能血压计", "", bp3lMac, AppsDeviceParameters.isForeground));
		}
		//BP5S
		String bp5sMac = ShaPreferLogic.getBp5sMac(context);
		if(!bp5sMac.equals("")){
			deviceItems.add(new ListEntry(200, "BP5S", "九安可穿戴式血压计", "", bp5sMac, AppsDeviceParameters.isVibrate));
		}
		//BM1000
		String spo3Mac = ShaPreferLogic.getSpo3Mac(context);
		if(!TextUtils.isEmpty(spo3Mac)){
			deviceItems.add(new ListEntry(200, "BM1000", getString(R.string.device_list_name_bm1000), "", spo3Mac, AppsDeviceParameters.isSupported));
		}
		// This reflects local entries only; remote entries update the empty view later through
		// updateHandler.
		emptyLayout.setVisibility(deviceItems.isEmpty() ? View.VISIBLE : View.GONE);
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_device_list);

		initViews();

		// Created here but registered in onResume and unregistered in onPause, so broadcasts reach
		// it only while the screen is in the foreground. Each broadcast repeats the refresh done
		// in onResume.
		deviceReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshDeviceList();
				String user = ShaPreferLogic.getCurrentUser(Act_BP_MyDevice_List.this.context);
				// 用户登录情况
				if ( user.endsWith("@mi") ) {
					showLoading();
					loadMiotDevices();
				}
			}
		};
		if (deviceFilter == null) {
			deviceFilter = new IntentFilter();

			deviceFilter.addAction("device-on");
			deviceFilter.addAction("device-off");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Nulling these lets pending callbacks and handler messages detect that the screen is
		// gone. loadMiotDevices checks updateHandler, and the controller success path checks
		// deviceAdapter.
		deviceListView = null;
		deviceAdapter = null;
		updateHandler = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In edit mode, back only leaves edit mode and redraws; a second back closes the
			// screen.
			if (deviceAdapter != null && !isDestroyed()) {
				if (deviceAdapter.getEditMode()) {
					deviceAdapter.setEditMode(false);
					deviceAdapter.notifyDataSetChanged();

					return true;
				}
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (deviceReceiver != null) {
            unregisterReceiver(deviceReceiver);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This registration pairs with the unregister in onPause.
		registerReceiver(deviceReceiver, deviceFilter);
		refreshDeviceList();

		// Remote devices load only when the stored current user ends with "@mi". Every success,
		// failure, retry-exhausted and exception path of the load ends in hideLoading.
		String user = ShaPreferLogic.getCurrentUser( context );
		// 用户登录情况
		if ( user.endsWith("@mi") ) {
			showLoading();
			loadMiotDevices();
		}
	}
}
