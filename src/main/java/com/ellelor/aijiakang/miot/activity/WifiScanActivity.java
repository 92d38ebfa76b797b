/*
 * Lists blood pressure monitors found by a Wi-Fi scan and acts on the one tapped. Once the layout
 * is set up, checkWifiState either shows a Wi-Fi prompt or goes through the location permission
 * flow. The scan button calls startScan2, which asks the device manager for MIOT_WIFI discovery,
 * keeps devices whose model matches the deviceType extra, and posts the result to the UI thread to
 * refill devices and redraw DeviceAdapter. ScanTimeout re-enables the button 15 seconds after each
 * scan start. Tapping a row connects a LAN device to the cloud or opens settings for a cloud-bound
 * one, then closes the screen.
 */
package com.ellelor.aijiakang.miot.activity;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.miotsupport.bpm1.iHealthBPM1;
import com.miot.api.CompletionHandler;
import com.miot.api.DeviceManager;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.DiscoveryType;
import com.miot.common.exception.MiotException;
import com.miot.service.R;

import app.util2.LocationHelper;

import app.logic.ShaPreferLogic;

import pub.devrel.easypermissions.AfterPermissionGranted;

import pub.devrel.easypermissions.EasyPermissions;

import net.NetUtil;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiScanActivity extends BaseActivity {
	/**
	 * Fine and coarse location are checked together and requested under request code 124;
	 * location() goes ahead only when both are granted.
	 */
	private static final String[] LOCATION_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
	};
	private String logTag = "WifiScanActivity";
	private ImageView backButton;
	private TextView scanButton;
	private ListView deviceListView;
	private DeviceAdapter adapter = null;
	/**
	 * Adapter over the activity's devices list: count and items come straight from it, and the
	 * position serves as the id. The context must be an Activity because a row tap finishes it.
	 */
	public class DeviceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private Activity activity;
		private int layoutId;
		private ViewHolder holder;

		public DeviceAdapter(Context context, int layoutId) {
			this.activity = (Activity) context;
			this.layoutId = layoutId;

			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i(logTag, "-----------------");
			// Runs on every row bind, so any non-empty list keeps the no-Wi-Fi layout hidden.
			noWifiLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.GONE);
			// New rows are inflated and get a ViewHolder and a click listener once; recycled rows
			// reuse the holder stored in the view's tag, so the view lookups and listener setup
			// happen only on first inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(layoutId, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.device_icon);
				holder.label = (TextView) convertView
						.findViewById(R.id.device_label);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.rl_container);
				// The listener stays with the row whatever position it later shows, so it reads
				// the position from the container's tag, which is set on each bind, rather than
				// capturing it, and then looks the device up under the devices lock.
				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbstractDevice device;
						Log.i(logTag, "点击");
						synchronized (devices) {
							device = devices.get((Integer) v.getTag(R.id.rl_container));
						}
						// MIOT_WIFI devices are connected to the cloud, MIOT_WAN devices open the
						// settings screen, and other types do nothing; in every case the activity
						// is finished afterwards.
						switch (device.getConnectionType()) {
							case MIOT_WIFI:
								connectToCloud2(device);
								break;
							case MIOT_WAN:
								openSettings(device);
								break;
							default:
								break;
						}
						activity.finish();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Refreshed on every bind, recycled rows included, so a tap maps to the device now at
			// this position.
			holder.container.setTag(R.id.rl_container, position);
			AbstractDevice device;
			synchronized (devices) {
				device = devices.get(position);


			}
			Logger2.d(logTag, device.getDeviceId());

			// The label suffix is the address without colons, characters 8 to 11:
			// AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and gives EEFF. The address must leave at
			// least 12 characters, and deviceType must be non-null. Any type other than 5907 gets
			// the BPM1 icon and name.
			if ( ! deviceType.equals("5907")) {
				holder.icon.setImageResource(R.mipmap.bpm1_wifi_icon);
				holder.label.setText("米家iHealth血压计(" + device.getAddress().replace(":", "").substring(8, 12) + ")");

			} else {

				holder.icon.setImageResource(R.mipmap.kd5907);
				holder.label.setText("九安智能血压计(" + device.getAddress().replace(":", "").substring(8, 12) + ")");

			}

			return convertView;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		final class ViewHolder {
			ImageView icon;
			TextView label;
			RelativeLayout container;
		}
	}

	private RelativeLayout listContainer;
	private RelativeLayout noWifiLayout;
	/**
	 * Refilled from each scan result on the UI thread, just before the adapter is notified, and
	 * read by the adapter there. The synchronized blocks guard the accesses as well.
	 */
	private CopyOnWriteArrayList<AbstractDevice> devices = new CopyOnWriteArrayList<>();

	protected LocalBroadcastManager localBroadcastManager;
	/**
	 * Shows a toast for the bind-succeeded or bind-failed local broadcast and ignores other
	 * actions. It is registered only between onResume and onPause.
	 */
	private BroadcastReceiver bindResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			switch (intent.getAction()) {
				case "con.mi.test.action.BIND_SERVICE_SUCCEED":
					Toast.makeText(WifiScanActivity.this, R.string.device_bind_success, Toast.LENGTH_SHORT).show();
					break;
				case "con.mi.test.action.BIND_SERVICE_FAILED":
					Toast.makeText(WifiScanActivity.this, R.string.device_bind_error, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private String deviceType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_scan);
		localBroadcastManager = LocalBroadcastManager.getInstance(WifiScanActivity.this);

		// Chooses which models startScan2 keeps and which icon and name rows show; it is read
		// before initViews, which may start the permission flow.
		deviceType = getIntent().getStringExtra("deviceType");
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list, redraws it empty and stops any device manager scan; exceptions from
		// stopping are only printed.
		resetScan();
	}

	/**
	 * Back finishes with the same exit animation as the back button and consumes the key; other
	 * keys return false without calling the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_top_stack, R.anim.slide_out_right);
			return true;
		}
		return false;
	}

	private void initViews() {
		adapter = new DeviceAdapter(this, R.layout.device_listitem);
		listContainer = findViewById(R.id.rl_device_container);
		noWifiLayout = findViewById(R.id.rl_no_wifi);


		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_top_stack, R.anim.slide_out_right);
			}
		});
		scanButton = findViewById(R.id.scan_button);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan2();

			}
		});
		deviceListView = findViewById(R.id.device_listview);
		deviceListView.setAdapter(adapter);
		// Runs last, after the scan button and both layouts are looked up, because it updates
		// them.
		checkWifiState();
	}

	/**
	 * 注册位置权限成功回调
	 */
	@AfterPermissionGranted(124)
	public void location() {
		// The method is annotated with request code 124, so EasyPermissions calls it again once
		// the permissions are granted. With permission it requests a location. Otherwise it asks
		// the system directly if the stored location flag is set, or first shows the rationale
		// dialog that sets it.
		if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
			new LocationHelper(this).requestLocation();
		} else {
			if (ShaPreferLogic.getPermission(context, "location")) {
				EasyPermissions.requestPermissions(this, getString(R.string.permission_location_rationale), 124,LOCATION_PERMISSIONS);
			} else {
				showLocationRationale();
			}
		}
	}
	/**
	 * 显示定位权限申请说明
	 * */
	private void showLocationRationale() {
		// Confirming stores the location flag, so later calls to location() skip this dialog, and
		// then requests the permissions; cancelling does nothing.
		String message = getString(R.string.permission_location_rationale);
		new RichMessageDialog(context, message, new DialogActionListener() {
			@Override
			public void onCancel() {
				/* cancel */
			}

			@Override
			public void onConfirm() {
				ShaPreferLogic.setPermission(context, "location",true);
				EasyPermissions.requestPermissions(WifiScanActivity.this, getString(R.string.permission_location_rationale), 124,LOCATION_PERMISSIONS);
			}
		}).show();
	}

	private Handler handler = new Handler();

	/**
	 * Posted 15 seconds after a scan starts: shows the no-Wi-Fi layout only if no device was
	 * found, and restores the scan button to its idle state.
	 */
	private class ScanTimeout implements Runnable {
		@Override
		public void run() {
			if (devices.size() == 0) {
				listContainer.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.VISIBLE);
			}
			scanButton.setAlpha(1f);
			scanButton.setClickable(true);
			scanButton.setText("扫描");
		}
	}

	private ScanTimeout scanTimeoutTask = new ScanTimeout();

	/**
	 * Hides both layouts and redraws the list; it runs on the UI thread right after devices is
	 * refilled.
	 */
	private class UpdateListTask implements Runnable {
		@Override
		public void run() {
			listContainer.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	private UpdateListTask updateListTask = new UpdateListTask();

	/**
	 * Without Wi-Fi it shows a toast, shows the list container and leaves the button idle without
	 * scanning. With Wi-Fi it greys out and disables the button, schedules ScanTimeout and starts
	 * a MIOT_WIFI discovery. Exceptions from the device manager are only printed, and the timeout
	 * still restores the button.
	 */
	private void startScan2() {
		if (NetUtil.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
			Toast.makeText(this, "请连接Wi-Fi", Toast.LENGTH_SHORT).show();
			noWifiLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			scanButton.setAlpha(1f);
			scanButton.setClickable(true);
			scanButton.setText("扫描");

			return;
		}
		noWifiLayout.setVisibility(View.GONE);
		listContainer.setVisibility(View.GONE);
		scanButton.setAlpha(0.5f);
		scanButton.setClickable(false);
		scanButton.setText("扫描中");
		// Only this timeout re-enables the button, whether the scan reports success, failure or
		// nothing at all.
		handler.postDelayed(scanTimeoutTask, 15000);
		List<DiscoveryType> types = new ArrayList<>();
		types.add(DiscoveryType.MIOT_WIFI);
		try {
			MiotManager.getDeviceManager().startScan(types, new DeviceManager.DeviceHandler() {
				@Override
				public void onSucceed(List<AbstractDevice> list) {


					Log.e("devlog"  , "size:"+list.size());
					// Built anew for each callback; a device the list repeats is skipped once
					// contains reports it already collected.
					final List<AbstractDevice> found = new ArrayList<>();
					for (AbstractDevice device : list) {
						if (found.contains(device)) {
							continue;
						}
						Log.e("devlog"  , device.getConnectionType()+"");
						Log.e("devlog"  , device.getDeviceModel());
						// Only MIOT_WAN and MIOT_WIFI devices can be added, and since each check
						// compares against a different model name, a device matches at most one of
						// them.
						switch (device.getConnectionType()) {
							case MIOT_WAN:
							case MIOT_WIFI:

								// Mapping: "5907" keeps ihealth.bpm.kd5907, and "bpm1" keeps
								// ihealth.bp.bpm1 and ihealth.bpm.bpm1c. LAN devices (MIOT_WIFI) and
								// those already bound to the cloud (MIOT_WAN, whose tap opens settings)
								// are considered.
								if (deviceType.equals("5907") && device.getDeviceModel().equals("ihealth.bpm.kd5907") ) {
									found.add(device);
								}

								if (deviceType.equals("bpm1") && device.getDeviceModel().equals("ihealth.bp.bpm1") ) {
									found.add(device);
								}
                                if (deviceType.equals("bpm1") && device.getDeviceModel().equals("ihealth.bpm.bpm1c") ) {
                                    found.add(device);
                                }
									break;
								default:
									break;
							}

					}
					// The list is replaced and the adapter notified together on the UI thread. The
					// handler was created with the activity on the main looper, while this callback
					// may arrive on another thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (devices) {
								devices.clear();
								devices.addAll(found);
							}
							updateListTask.run();
						}
					});
				}

				@Override
				public void onFailed(int i, String s) {
                    // Failure is only logged; the list keeps its previous contents and the button
                    // waits for ScanTimeout.
                    Log.e("devlog"  , "errCode:"+i+"description:"+s);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Connection failures reported to the handler are only logged, and a MiotException thrown by
	 * the call is printed.
	 */
	private void connectToCloud2(AbstractDevice device) {

		try {
			MiotManager.getDeviceConnector().connectToCloud(device, new CompletionHandler() {
				@Override
				public void onSucceed() {
					Log.d(logTag, "connect device onSucceed");
					// A successful cloud connection starts a fresh scan, unless the tap has
					// already closed this screen.
					if (!isFinishing()) {
						startScan2();
					}

				}

				@Override
				public void onFailed(int i, String s) {
					Log.e(logTag, "connect device onFailed: " + i + s);
				}
			});
		} catch (MiotException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Listens for the two bind actions on the local broadcast manager; paired with the unregister
	 * in onPause, so each resume registers exactly once.
	 */
	private void registerBindReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("con.mi.test.action.BIND_SERVICE_SUCCEED");
		intentFilter.addAction("con.mi.test.action.BIND_SERVICE_FAILED");
		localBroadcastManager.registerReceiver(bindResultReceiver, intentFilter);
	}

	/**
	 * Without Wi-Fi it shows a toast and leaves the button idle; otherwise it starts the location
	 * permission flow. No scan starts here.
	 */
	private void checkWifiState() {
		if (NetUtil.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
			Toast.makeText(this, "请打开Wi-Fi", Toast.LENGTH_SHORT).show();
			noWifiLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			scanButton.setAlpha(1f);
			scanButton.setClickable(true);
			scanButton.setText("扫描");
			return;
		}
		location();
	}

	private void resetScan() {
		// Taken under the same lock as the adapter's reads and the scan result's refill.
		synchronized (devices) {
			devices.clear();
		}
		adapter.notifyDataSetChanged();
		try {
			MiotManager.getDeviceManager().stopScan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		// Unregistered before super.onPause and registered again in onResume.
		localBroadcastManager.unregisterReceiver(bindResultReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBindReceiver();
	}

	/**
	 * Only iHealthBPM1 devices get BPM1SettingActivity as the target, with the device passed under
	 * the key con.mi.test.abstract.device.
	 */
	private void openSettings(AbstractDevice device) {
		Intent intent = new Intent();
		if (iHealthBPM1.class.isInstance(device)) {

			intent.setClass(this, BPM1SettingActivity.class);
			intent.putExtra("con.mi.test.abstract.device", device);
		}
		startActivity(intent);
	}
}
