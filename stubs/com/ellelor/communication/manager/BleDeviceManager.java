package com.ellelor.communication.manager;

import android.content.Context;

import com.ellelor.communication.device.control.Am3Control;
import com.ellelor.communication.device.control.Am3sControl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device SDK's BLE manager (scan, connect, controls of the BLE trackers; the
 * vendor code is not in the tree). Only the members DeviceManager, AmDeviceManager, DeviceReceiver
 * and Act_Menu call. It finds no device: scans end at once, the maps stay empty and getIdps
 * answers null until a test puts an IDPS in with putIdps.
 */
public class BleDeviceManager {
	private static final BleDeviceManager INSTANCE = new BleDeviceManager();

	private Context context;
	private final Map<String, IDPS> idpsMap = new HashMap<String, IDPS>();
	private final Map<String, Am3Control> am3Controls = new HashMap<String, Am3Control>();
	private final Map<String, Am3sControl> am3sControls = new HashMap<String, Am3sControl>();
	private final Map<String, Am3Control> am3ControlsTemp = new HashMap<String, Am3Control>();
	private final Map<String, Am3sControl> am3sControlsTemp = new HashMap<String, Am3sControl>();

	public static BleDeviceManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void unReceiver() {
	}

	public void disconnectBle() {
		am3Controls.clear();
		am3sControls.clear();
	}

	public void stopRssiTimer() {
	}

	public void scanDeviceOnce() {
	}

	public void stopScanOnce() {
	}

	/** A device found by another scan, to connect to. */
	public void addScanDevice1(String mac) {
	}

	/** The identification of a connected device, or null. */
	public IDPS getIdps(String mac) {
		return idpsMap.get(mac);
	}

	/** For a run or test: the identification a connected device reports. */
	public void putIdps(String mac, IDPS idps) {
		idpsMap.put(mac, idps);
	}

	public Am3Control getAm3Control(String mac) {
		return am3Controls.get(mac);
	}

	public Am3sControl getAm3sControl(String mac) {
		return am3sControls.get(mac);
	}

	public Am3Control getAm3ControlTemp(String mac) {
		return am3ControlsTemp.get(mac);
	}

	public Am3sControl getAm3sControlTemp(String mac) {
		return am3sControlsTemp.get(mac);
	}

	public Map<String, Am3Control> getAm3ControlTempMap() {
		return am3ControlsTemp;
	}

	public Map<String, Am3sControl> getAm3sControlTempMap() {
		return am3sControlsTemp;
	}

	/** The tracker now bound to the user: it moves from the temporary maps to the bound ones. */
	public void setUserMacAndID(String mac, int userId) {
		Am3Control am3 = am3ControlsTemp.remove(mac);
		if (am3 != null)
			am3Controls.put(mac, am3);
		Am3sControl am3s = am3sControlsTemp.remove(mac);
		if (am3s != null)
			am3sControls.put(mac, am3s);
	}
}
