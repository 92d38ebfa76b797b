package com.ellelor.communication.device.ins;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the device SDK's instruction set Hs3InsSet (the vendor's command codes are not in the
 * tree). Only the members the controls call; with no device attached the commands send nothing.
 */
public class Hs3InsSet {
	private final Object comm;

	public Hs3InsSet(Object comm, Context context, BluetoothDevice device) {
		this.comm = comm;
	}

	public void createChannel() {
	}

	public void syncTime() {
	}
}
