/*
 * Turns the transport managers' broadcasts into changes to DeviceManager's shared maps and into
 * app-level connect and disconnect broadcasts, choosing a branch by action. Connecting actions add
 * the MAC to connectingMap. Connected actions build a DeviceInfo with formatted versions, store it
 * in deviceMap, clear the connecting entry, register it with mUserDeviceManager and broadcast
 * MSG_DEVICE_CONNECTED. Disconnect actions reverse this and work out the type from the device
 * name. Battery broadcasts fill mapBattery, USB detach removes the BP3, WiFi events are
 * rebroadcast, and connectivity changes start or stop the WiFi UDP search.
 */
package com.ellelor.communication.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellelor.communication.log.DeviceLog;
import com.ellelor.communication.tools.ByteBufferUtil;

class DeviceReceiver extends BroadcastReceiver {
	private static final String TAG = "DeviceManager";

	/**
	 * The service whose package-private maps and managers every branch reads and changes.
	 */
	final DeviceManager deviceManager;

	DeviceReceiver(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ellelor.msg.btdevicemanager.bt.connected".equals(action)) {
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			String type = intent.getStringExtra(DeviceManager.MSG_TYPE);
			// The name is the type plus the MAC from index 6 on; type "BP5" and MAC "001122334455"
			// give "BP5 334455". The MAC must have at least 6 characters.
			String name = type + " " + mac.substring(6);
			String hVersion = intent.getStringExtra(DeviceManager.MSG_HVERSION);
			String fVersion = intent.getStringExtra(DeviceManager.MSG_FVERSION);
			String manufacture = intent.getStringExtra(DeviceManager.MSG_MANUFACTURE);
			String modeNumber = intent.getStringExtra(DeviceManager.MSG_MODENUMBER);
			String protocolString = intent.getStringExtra(DeviceManager.MSG_PROTOCOLSTRING);
			DeviceLog.i(TAG, "进入广播MSG_BT_CONNECTED获取设备信息 mac = " + mac + " , type = " + type);
			try {
				// Each version is read as three 2-digit decimal fields; parseInt drops leading
				// zeros, so "010203" becomes "1.2.3" and "100910" becomes "10.9.10".
				String major = hVersion.substring(0, 2);
				String minor = hVersion.substring(2, 4);
				String revision = hVersion.substring(4, 6);
				hVersion = Integer.parseInt(major) + "." + Integer.parseInt(minor) + "." + Integer.parseInt(revision);

				String connectDate = fVersion.substring(0, 2);
				String sleepDate = fVersion.substring(2, 4);
				String bleDate = fVersion.substring(4, 6);
				fVersion = Integer.parseInt(connectDate) + "." + Integer.parseInt(sleepDate) + "." + Integer.parseInt(bleDate);

			} catch (Exception e) {
				e.printStackTrace();
				DeviceLog.e(TAG, "没有IDPS");
			}

			DeviceInfo deviceInfo = new DeviceInfo(deviceManager, mac, name, type, hVersion, fVersion);
			// Uses the battery cached from the BP battery broadcast, or 0 when none arrived for
			// this MAC.
			Integer battery = deviceManager.mapBattery.get(mac);
			deviceInfo.setBattery(battery != null ? battery : 0);
			// Put the newly connected devices to the list
			deviceManager.deviceMap.put(mac, deviceInfo);
			deviceManager.connectingMap.remove(mac);

			// The device is recorded with the user device manager before the app broadcast goes
			// out; this call fails if init() has not run.
			deviceManager.mUserDeviceManager.addNewDevice(mac, type, name, fVersion, fVersion, hVersion, manufacture, modeNumber, protocolString);
			DeviceLog.i(TAG, "向上层界面发送广播MSG_DEVICE_CONNECTED mac = " + mac + " , type = " + type + " , name = " + name);
			// The broadcast carries only MAC, name and type; listeners read versions and battery
			// from deviceMap.
			deviceManager.mIntent = new Intent(DeviceManager.MSG_DEVICE_CONNECTED);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_MAC, mac);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_NAME, name);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_TYPE, type);
			deviceManager.sendBroadcast(deviceManager.mIntent);

		} else if ("com.ellelor.msg.btdevicemanager.bt.connecting".equals(action)) {
			// Marks the classic Bluetooth device as connecting until a connected or disconnect
			// broadcast arrives for the same MAC.
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			// Add the connecting device to the connecting list
			deviceManager.connectingMap.put(mac, mac);

		} else if ("com.ellelor.msg.bledevicemanager.ble.connecting".equals(action)) {
			DeviceLog.i(TAG, "有发现的设备放入待连接列表");
			// Add the connecting device to the connecting list
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			deviceManager.connectingMap.put(mac, mac);

		} else if ("com.ellelor.msg.btdevicemanager.bt.disconnect".equals(action)) {
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			String name = intent.getStringExtra(DeviceManager.MSG_NAME);
			// Remove the disconnected device from the connected list
			deviceManager.deviceMap.remove(mac);
			// The type is worked out from the name. Order matters: BP7 excludes names containing
			// BP7S, so "BP7S 334455" reaches the BP7S branch. HS3 needs the full text "iHealth
			// HS3", and a name that matches nothing leaves type "".
			String type = "";
			if (name.contains("BP5")) {
				type = DeviceManager.TYPE_BP5;
			} else if (name.contains("BP7") && !name.contains("BP7S")) {
				type = DeviceManager.TYPE_BP7;
			} else if (name.contains("iHealth HS3")) {
				type = DeviceManager.TYPE_HS3;
			} else if (name.contains("HS4S")) {
				type = DeviceManager.TYPE_HS4S;
			} else if (name.contains("BP7S")) {
				type = DeviceManager.TYPE_BP7S;
			} else if (name.contains("BG5")) {
				type = DeviceManager.TYPE_BG5;
			}
			deviceManager.mUserDeviceManager.disconnectDevice(mac, type);
			deviceManager.mIntent = new Intent(DeviceManager.MSG_DEVICE_DISCONNECT);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_MAC, mac);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_NAME, name);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_TYPE, type);
			deviceManager.sendBroadcast(deviceManager.mIntent);
			// Clears any connecting entry as well, so a device that drops before reaching
			// connected leaves no trace.
			if (deviceManager.connectingMap.get(mac) != null) {
				deviceManager.connectingMap.remove(mac);
			}

		} else if ("com.ellelor.msg.btdevicemanager.bt.idle".equals(action)) {

		} else if ("com.msg.ihealth.bp.battery".equals(action)) {
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			byte[] value = intent.getByteArrayExtra("com.msg.ihealth.bp.battery.extra");
			// Takes the first byte, which is sign-extended to int; the value is kept until this
			// MAC next connects over classic Bluetooth.
			int battery = value[0];
			deviceManager.mapBattery.put(mac, battery);
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			// The USB BP3 is stored under the fixed key "000001", and its name and type are both
			// "BP3". Nothing is sent if that key is not connected or a meter is still attached.
			if (deviceManager.deviceMap.get("000001") != null && UsbDeviceManager.getInstance().getLinkedDevice() == null) {
				deviceManager.deviceMap.remove("000001");
				deviceManager.mUserDeviceManager.disconnectDevice("000001", DeviceManager.TYPE_BP3);
				deviceManager.mIntent = new Intent(DeviceManager.MSG_DEVICE_DISCONNECT);
				deviceManager.mIntent.putExtra(DeviceManager.MSG_MAC, "000001");
				deviceManager.mIntent.putExtra(DeviceManager.MSG_NAME, DeviceManager.TYPE_BP3);
				deviceManager.mIntent.putExtra(DeviceManager.MSG_TYPE, DeviceManager.TYPE_BP3);
				deviceManager.sendBroadcast(deviceManager.mIntent);
			}
		} else if ("com.ellelor.msg.bledevicemanager.bt.idle".equals(action)) {

		} else if ("com.ellelor.msg.bledevicemanager.ble.connected".equals(action)) {
			DeviceLog.i(TAG, "进入广播：MSG_BLE_CONNECTED");
			// If the BLE manager is absent, the event is only logged, and the MAC stays in
			// connectingMap.
			if (deviceManager.mBleDeviceManager != null) {

				String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
				String type = intent.getStringExtra(DeviceManager.MSG_TYPE);
				String name = type + " " + mac.substring(6);

				// Without IDPS data for the MAC, the device is not added to deviceMap and no
				// connected broadcast is sent.
				IDPS idps = deviceManager.mBleDeviceManager.getIdps(mac);
				if (idps != null) {
					String fVersion = idps.getAccessoryFirmwareVersion();
					// 版本号
					String hVersion = idps.getAccessoryHardwareVersion();

					String manufacture = intent.getStringExtra(DeviceManager.MSG_MANUFACTURE);
					String modeNumber = intent.getStringExtra(DeviceManager.MSG_MODENUMBER);
					String protocolString = intent.getStringExtra(DeviceManager.MSG_PROTOCOLSTRING);
					try {
						// Versions given as hex-encoded text are decoded first
						if (fVersion.length() == 6) {
							// hVersion is decoded under the same fVersion length test, so the two
							// versions are assumed to share one encoding.
							byte[] hVersionTo = ByteBufferUtil.hexStringToByte(hVersion);
							hVersion = new String(hVersionTo, "UTF-8");
							byte[] fVersionTo = ByteBufferUtil.hexStringToByte(fVersion);
							fVersion = new String(fVersionTo, "UTF-8");
						}
						// Only the first three characters are used, each parsed as one digit:
						// "123" becomes "1.2.3".
						String fMajor = fVersion.substring(0, 1);
						String fMinor = fVersion.substring(1, 2);
						String fRevision = fVersion.substring(2, 3);
						fVersion = Integer.parseInt(fMajor) + "." + Integer.parseInt(fMinor) + "."
								+ Integer.parseInt(fRevision);

						String hMajor = hVersion.substring(0, 1);
						String hMinor = hVersion.substring(1, 2);
						String hRevision = hVersion.substring(2, 3);
						hVersion = Integer.parseInt(hMajor) + "." + Integer.parseInt(hMinor) + "."
								+ Integer.parseInt(hRevision);

					} catch (Exception e) {
						// On failure each version keeps whatever form it had reached, either raw,
						// decoded or already formatted.
						DeviceLog.e(TAG, "没有IDPS");
					}

					DeviceInfo deviceInfo = new DeviceInfo(deviceManager, mac, name, type, hVersion, fVersion);
					// Battery is never set on this path, so BLE devices report 0.
					deviceManager.connectingMap.remove(mac);
					deviceManager.deviceMap.put(mac, deviceInfo);
					deviceManager.mUserDeviceManager.addNewDevice(mac, type, name, fVersion, fVersion, hVersion, manufacture,
							modeNumber, protocolString);

					// The version query runs after the device is registered, using the formatted
					// version strings.
					deviceManager.mUpDeviceManager.queryDeviceVersion(mac, type, fVersion, hVersion);

					DeviceLog.i(TAG, "发送广播给上层：MSG_DEVICE_CONNECTED");
					deviceManager.mIntent = new Intent(DeviceManager.MSG_DEVICE_CONNECTED);
					deviceManager.mIntent.putExtra(DeviceManager.MSG_MAC, mac);
					deviceManager.mIntent.putExtra(DeviceManager.MSG_NAME, name);
					deviceManager.mIntent.putExtra(DeviceManager.MSG_TYPE, type);
					deviceManager.sendBroadcast(deviceManager.mIntent);

				} else {
					DeviceLog.i(TAG, "idps is null");
				}
			} else {
				DeviceLog.i(TAG, "mBleDeviceManager is null");
			}

		} else if ("com.ellelor.msg.bledevicemanager.ble.disconnect".equals(action)) {
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			String name = intent.getStringExtra(DeviceManager.MSG_NAME);
			deviceManager.deviceMap.remove(mac);
			// The type is worked out from the name in this order: a name containing both
			// "Activity" and "AM3S" becomes AM3, and any name containing "BP" becomes BP3L. A name
			// that matches nothing leaves type "".
			String type = "";
			if (name.contains("Activity")) {
				type = DeviceManager.TYPE_AM3;
			} else if (name.contains("AM3S")) {
				type = DeviceManager.TYPE_AM3S;
			} else if (name.contains("Pulse")) {
				type = DeviceManager.TYPE_PO3;
			} else if (name.contains("Body Scale")) {
				type = DeviceManager.TYPE_HS4;
			} else if (name.contains("BP")) {
				type = DeviceManager.TYPE_BP3L;
			} else if (name.contains("AM4")) {
				type = DeviceManager.TYPE_AM4;
			}
			deviceManager.mUserDeviceManager.disconnectDevice(mac, type);
			deviceManager.mIntent = new Intent(DeviceManager.MSG_DEVICE_DISCONNECT);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_MAC, mac);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_NAME, name);
			deviceManager.mIntent.putExtra(DeviceManager.MSG_TYPE, type);
			deviceManager.sendBroadcast(deviceManager.mIntent);
			// Unlike the classic Bluetooth branch, this logs whether a connecting entry was found.
			if (deviceManager.connectingMap.get(mac) != null) {
				DeviceLog.i(TAG, "在connectingMap找到并删除");
				deviceManager.connectingMap.remove(mac);
			} else {
				DeviceLog.e(TAG, "connectingMap没找到,不删除");
			}

		} else if ("com.ellelor.msg.wifidevicemanager.wifi.connected".equals(action)) {
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			String type = intent.getStringExtra(DeviceManager.MSG_TYPE);
			// WiFi connects are only rebroadcast, without a name extra; nothing is put in
			// deviceMap.
			Intent intentc = new Intent(DeviceManager.MSG_DEVICE_CONNECTED);
			intentc.putExtra(DeviceManager.MSG_MAC, mac);
			intentc.putExtra(DeviceManager.MSG_TYPE, type);
			deviceManager.sendBroadcast(intentc);
			DeviceLog.e(TAG, "mac=" + mac + "size=" + WifiDeviceManager.HS5WifiMap.size());
			
		} else if ("com.ellelor.msg.wifidevicemanager.wifi.disconnect".equals(action)) {
			String mac = intent.getStringExtra(DeviceManager.MSG_MAC);
			// The MAC leaves WifiDeviceManager's static HS5WifiMap before listeners hear of the
			// disconnect.
			WifiDeviceManager.HS5WifiMap.remove(mac);
			String type = intent.getStringExtra(DeviceManager.MSG_TYPE);
			Intent intentc = new Intent(DeviceManager.MSG_DEVICE_DISCONNECT);
			intentc.putExtra(DeviceManager.MSG_MAC, mac);
			intentc.putExtra(DeviceManager.MSG_TYPE, type);
			deviceManager.sendBroadcast(intentc);
			DeviceLog.e(TAG, "mac=" + mac + "size=" + WifiDeviceManager.HS5WifiMap.size());
			
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			DeviceLog.d(TAG, "网络状态已经改变");
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// With a usable network, UDP search starts only if one is not already running
			// (isUdpSearch); with no network, the search timer stops and WiFi devices are
			// disconnected.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				DeviceLog.d(TAG, "当前网络名称：" + activeNetInfo.getTypeName());
				if (deviceManager.mWifiDeviceManager != null && !deviceManager.mWifiDeviceManager.isUdpSearch) {
					deviceManager.mWifiDeviceManager.startUDPSearchTimer();
				}
			} else {
				DeviceLog.d(TAG, "没有可用网络");
				if (deviceManager.mWifiDeviceManager != null) {
					deviceManager.mWifiDeviceManager.stopUdpSearchTimer();
					deviceManager.mWifiDeviceManager.disconnect();
				}
			}
		}

	}
}
