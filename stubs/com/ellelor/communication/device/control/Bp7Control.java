package com.ellelor.communication.device.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the device SDK's BP7 cuff control over classic Bluetooth (the vendor's
 * instruction set is not in the tree). Only the members the managers call; with no cuff it sends
 * nothing.
 */
public class Bp7Control {
	private final Object comm;

	public Bp7Control(Object comm, Context context, BluetoothDevice device) {
		this.comm = comm;
	}

	public void init() {
	}

	public void disconnect() {
	}

	public void getOfflineNum() {
	}
}
