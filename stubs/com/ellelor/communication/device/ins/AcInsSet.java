package com.ellelor.communication.device.ins;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the device SDK's instruction set AcInsSet (the vendor's command codes are not in the
 * tree). Only the members the controls call; with no device attached the commands send nothing.
 */
public class AcInsSet {
	private final Object comm;

	public AcInsSet(Object comm, Context context, String address, String type) {
		this.comm = comm;
	}

	public void identify() {
	}
}
