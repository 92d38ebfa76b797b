/*
 * Android bound service that keeps the connection state for devices reached over classic
 * Bluetooth, BLE, USB and WiFi. onCreate registers a DeviceReceiver for the transport managers'
 * connect and disconnect actions, USB detach and network changes. That receiver updates the shared
 * maps held here (connecting MACs, cached battery levels, connected devices) and rebroadcasts
 * MSG_DEVICE_CONNECTED or MSG_DEVICE_DISCONNECT. A client binds, gets this service through
 * DeviceBinder, and must then call init(), which creates the singleton per-transport managers;
 * scanning and the receiver's connect handling use those managers, and onDestroy tears them down
 * through destory().
 */
package com.ellelor.communication.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import com.ellelor.communication.log.DeviceLog;
import com.ellelor.communication.offline.Po3Offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * This class is a {@link Service}, it manage all of the ihealth devices, such
 * as BP5,BP7,AM3,PO3,HS3 and so on.
 * </p>
 * 
 */
public class DeviceManager extends Service {

	private static final String TAG = "DeviceManager";

	//This is all of the ihealth devices supported.
	public static final String TYPE_BP5 = "BP5";
	public static final String TYPE_BP7 = "BP7";
	public static final String TYPE_BP3 = "BP3";
	public static final String TYPE_HS3 = "HS3";
	public static final String TYPE_BP7S = "BP7S";
	public static final String TYPE_HS4S = "HS4S";
	public static final String TYPE_HS4 = "HS4";
	public static final String TYPE_AM3 = "AM3";
	public static final String TYPE_AM4 = "AM4";
	public static final String TYPE_AM3S = "AM3S";
	public static final String TYPE_PO3 = "PO3";
	public static final String TYPE_HS5 = "HS5";
	public static final String TYPE_BG5 = "BG5";
	public static final String TYPE_BP3L = "BP3L";
	public static final String TYPE_BP9 = "BP9";
	public static final String TYPE_HS6 = "HS6";


	// Supported Bluetooth level devices
	public static final int FLAG_BLE_LINK_AM3_PERMISSION = (1 << 0);
	public static final int FLAG_BLE_LINK_AM3S_PERMISSION = (1 << 1);
	public static final int FLAG_BLE_LINK_PO3_PERMISSION = (1 << 2);
	public static final int FLAG_BLE_LINK_HS4_PERMISSION = (1 << 3);
	public static final int FLAG_BLE_LINK_BP3L_PERMISSION = (1 << 4);
	public static final int FLAG_BLE_LINK_AM4_PERMISSION = (1 << 5);
	public static final int FLAG_BLE_LINK_XXX3_PERMISSION = (1 << 6);
	public static final int FLAG_BLE_LINK_XXX4_PERMISSION = (1 << 7);

	// ihealth custom classic Bluetooth device
	public static final int FLAG_BT_LINK_BP5_PERMISSION = (1 << 8);
	public static final int FLAG_BT_LINK_BP7_PERMISSION = (1 << 9);
	public static final int FLAG_BT_LINK_HS3_PERMISSION = (1 << 10);
	public static final int FLAG_BT_LINK_HS4S_PERMISSION = (1 << 11);
	public static final int FLAG_BT_LINK_HS5_PERMISSION = (1 << 12);
	public static final int FLAG_BT_LINK_BP7S_PERMISSION = (1 << 12) | 1;
	public static final int FLAG_BT_LINK_BG5_PERMISSION = (1 << 15) | (1 << 13) | (1 << 9);
	public static final int FLAG_BT_LINK_BP9_PERMISSION = (1 << 8);

	public static final int FLAG_BLE_LINK_USERDEVICE_PERMISSION = (1 << 15);

	/**
	 * MSG_MAC, MSG_NAME, MSG_TYPE and the version, manufacture, model and protocol keys are intent
	 * extra names; MSG_DEVICE_CONNECTED and MSG_DEVICE_DISCONNECT are the actions DeviceReceiver
	 * broadcasts with them.
	 */
	public static final String MSG_MAC = "com.ellelor.msg.devicemanager.mac";
	public static final String MSG_NAME = "com.ellelor.msg.devicemanager.name";
	public static final String MSG_TYPE = "com.ellelor.msg.devicemanager.type";
	public static final String MSG_DEVICE_INIT_ERROR = "com.ellelor.msg.devicemanager.init.error";
	public static final String MSG_DEVICE_DISCONNECT = "com.ellelor.msg.devicemanager.disconnect";
	public static final String MSG_DEVICE_CONNECTED = "com.ellelor.msg.devicemanager.connected";
	public static final String MSG_HVERSION = "com.ellelor.msg.devicemanager.hversion";
	public static final String MSG_FVERSION = "com.ellelor.msg.devicemanager.fversion";
	public static final String MSG_ACCESSORY = "com.ellelor.msg.devicemanager.accessory";
	public static final String MSG_MANUFACTURE = "com.ellelor.msg.devicemanager.manufacture";
	public static final String MSG_MODENUMBER = "com.ellelor.msg.devicemanager.modenumber";
	public static final String MSG_PROTOCOLSTRING = "com.ellelor.msg.devicemanager.protocolstring";

	public static final String MSG_BG5_IDPS = "com.ellelor.msg.idps";

	/**
	 * Built once with the service, so every bind returns the same binder for this instance.
	 */
	public final DeviceBinder mDeviceBinder = new DeviceBinder(this);

	private DeviceMangerFactory mDeviceManagerFactory;

	/**
	 * Set only by init() from checkEnable(); while false, BLE scanning calls are no-ops and
	 * destory() skips the BLE teardown.
	 */
	public boolean isSupportBle = false;

	/**
	 * Stays null unless init() ran on a device that passes checkEnable(); DeviceReceiver checks it
	 * for null before handling BLE connects.
	 */
	public BleDeviceManager mBleDeviceManager;

	private BtDeviceManager mBtDeviceManager;
	
	private Po3Offline mPo3Offline;

	/**
	 * Package-private so DeviceReceiver can ask it to query versions after a BLE device connects.
	 */
	UpDeviceManager mUpDeviceManager;

	private UsbDeviceManager mUsbDeviceManager;

	private AmDeviceManager mAmDeviceManager;

	/**
	 * DeviceReceiver calls it on every BT and BLE connect or disconnect, so it must be set by
	 * init() before those broadcasts arrive.
	 */
	UserDeviceManager mUserDeviceManager;

	/**
	 * Read only by DeviceReceiver on connectivity changes, always behind a null check.
	 */
	WifiDeviceManager mWifiDeviceManager;

	/**
	 * Used as a set of MACs that are still connecting: the key and value are both the MAC, added
	 * on a connecting broadcast and removed on connected or disconnect.
	 */
	Map<String, String> connectingMap = new ConcurrentHashMap<String, String>();
	/**
	 * Registered in onCreate and unregistered first thing in destory().
	 */
	BroadcastReceiver mReceiver = new DeviceReceiver(this);

	/**
	 * Last battery reading per MAC from the BP battery broadcast; read when that MAC connects over
	 * classic Bluetooth.
	 */
	Map<String, Integer> mapBattery = new ConcurrentHashMap<String, Integer>();
	/**
	 * Connected devices keyed by MAC; the USB BP3 sits under "000001". This is the live map that
	 * getConnectedDeviceMap returns.
	 */
	Map<String, DeviceInfo> deviceMap = new ConcurrentHashMap<String, DeviceInfo>();
	/**
	 * Holds the most recent broadcast intent; each connect or disconnect event overwrites it.
	 */
	Intent mIntent;
	private List<DeviceInfo> onlineList = null;

	@Override
	public IBinder onBind(Intent intent) {
		return mDeviceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Covers the transport managers' state actions plus USB detach, WiFi state and
		// connectivity system actions, all handled by one DeviceReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ellelor.msg.btdevicemanager.bt.connected");
		filter.addAction("com.ellelor.msg.btdevicemanager.bt.connecting");
		filter.addAction("com.ellelor.msg.btdevicemanager.bt.disconnect");
		filter.addAction("com.ellelor.msg.btdevicemanager.bt.idle");
		filter.addAction("com.ellelor.msg.bledevicemanager.bt.idle");
		filter.addAction("com.ellelor.msg.bledevicemanager.ble.connecting");
		filter.addAction("com.ellelor.msg.bledevicemanager.ble.connected");
		filter.addAction("com.ellelor.msg.bledevicemanager.ble.disconnect");
		filter.addAction("com.msg.ihealth.bp.battery");
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction("com.ellelor.msg.wifidevicemanager.wifi.connected");
		filter.addAction("com.ellelor.msg.wifidevicemanager.wifi.disconnect");
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Android 13 added the export flag to registerReceiver; RECEIVER_NOT_EXPORTED keeps other
		// apps' broadcasts out, while system broadcasts such as connectivity changes still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// destory() tears down the managers that init() assigns, if init() has run before the
		// service is destroyed.
		destory();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Initialize
	 */
	public void init() {
		// The factory gets this service before any transport manager is set up; callers must run
		// init() before scanDevice or before any connect broadcast is handled.
		mDeviceManagerFactory = DeviceMangerFactory.getInstance();
		mDeviceManagerFactory.setDeviceManager(this);
		mBtDeviceManager = BtDeviceManager.getInstance();
		mBtDeviceManager.init(DeviceManager.this);

		// BLE support is decided once here; when it is false, mBleDeviceManager stays null and
		// every BLE call in this class is skipped.
		isSupportBle = checkEnable();
		if (isSupportBle) {
			mBleDeviceManager = BleDeviceManager.getInstance();
			mBleDeviceManager.init(DeviceManager.this);
		}

		mUsbDeviceManager = UsbDeviceManager.getInstance();
		// The USB host is set up before its receiver is registered.
		mUsbDeviceManager.initUsbCommHost(this);
		mUsbDeviceManager.initReceiver();

		mAmDeviceManager = AmDeviceManager.getInstance();
		mAmDeviceManager.init(this);
		mAmDeviceManager.registerReceiver();
		
		mUserDeviceManager = UserDeviceManager.getInstance();
		mUserDeviceManager.init(DeviceManager.this);

		mPo3Offline = Po3Offline.getInstance();
		mPo3Offline.init(this);

		mUpDeviceManager = UpDeviceManager.getInstance();
		mUpDeviceManager.init(DeviceManager.this);

	}

	private void destory() {
		// The receiver is unregistered even if init() never ran; a null mBtDeviceManager marks
		// that case, and the method then returns before touching managers that were never created.
		unregisterReceiver(mReceiver);
		if (mBtDeviceManager == null) {
			return;
		}
		mBtDeviceManager.unReceiver();
		mBtDeviceManager.disconnectBt();
		// BLE teardown matches the condition under which init() created the BLE manager.
		if (isSupportBle) {
			mBleDeviceManager.unReceiver();
			mBleDeviceManager.disconnectBle();
			mBleDeviceManager.stopRssiTimer();
		}
		mUsbDeviceManager.unRegisterReceiver();
		mAmDeviceManager.unReceiver();
		mPo3Offline.destory();

	}

	/**
	 * Scan BLE device once
	 */
	public void scanDeviceOnce() {
		// Both checks guard the call, so this does nothing when BLE is unsupported or init() has
		// not run.
		if (isSupportBle) {
			if (mBleDeviceManager != null) {
				mBleDeviceManager.scanDeviceOnce();
			}
		}
	}

	/**
	 * Stop scan BLE device
	 */
	public void stopScanOnce() {
		if (isSupportBle) {
			if (mBleDeviceManager != null) {
				mBleDeviceManager.stopScanOnce();
			}
		}
	}

	/**
	 * Scan ihealth Classic Bluetooth device
	 */
	public void scanDevice() {
		// Has no null guard, so init() must have run first.
		mBtDeviceManager.scanDevice();
	}

	/**
	 * Get all of the connected the device;
	 * 
	 * @return  Mac and DeviceInfo map
	 */
	public Map<String, DeviceInfo> getConnectedDeviceMap() {
		// Returns the live concurrent map rather than a copy, so callers see later connects and
		// disconnects and can change the shared state.
		return deviceMap;
	}

	/**
	 * 
	 * @return the number of connected device
	 */
	public int getConnectedNum() {
		// Counts BT, BLE and USB devices held in deviceMap; WiFi connects only rebroadcast and are
		// not added, so they are not counted.
		return deviceMap.size();

	}

	/**
	 * osName is a space-separated list of types: for "BP5 PO3" every connected device whose type
	 * is BP5 or PO3 is returned. Each call builds a new list; when nothing matches, the list is
	 * empty.
	 */
	public List<DeviceInfo> getOnLineDevice(String osName) {
		DeviceLog.i(TAG, "当前选择设备:" + osName);
		onlineList = null;
		onlineList = new ArrayList<DeviceInfo>();
		for (Map.Entry<String, DeviceInfo> entry : deviceMap.entrySet()) {
			DeviceLog
					.i(TAG, "连接设备:" + entry.getKey() + " " + entry.getValue().type);
			// The same split runs once per device; if a type appears twice in osName, a matching
			// device is added twice.
			String[] typeList = osName.split(" ");
			for (String type : typeList) {

				if (entry.getValue().getType().equals(type)) {
					DeviceLog.i(TAG, "符合设备:" + type);
					onlineList.add(entry.getValue());
				}
			}
		}
		return onlineList;
	}

	public DeviceInfo getNewDeviceInfo(String mac, String type) {
		// Builds an unconnected placeholder with empty name and version strings and battery 0; it
		// is not put in deviceMap.
		return new DeviceInfo(this, mac, "", type, "", "");
	}

	private boolean checkEnable() {
		// BLE counts as supported only when the platform reports the Bluetooth LE feature and the
		// API level is at least 17; if either check fails, the result is false.
		boolean flag = true;
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			flag = false;
		}
		if (Build.VERSION.SDK_INT<17) {
			flag = false;
		}
		return flag;

	}
}
