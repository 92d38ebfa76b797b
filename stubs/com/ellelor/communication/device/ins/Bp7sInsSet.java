package com.ellelor.communication.device.ins;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the device SDK's instruction set Bp7sInsSet (the vendor's command codes are not in the
 * tree). Only the members the controls call; with no device attached the commands send nothing.
 */
public class Bp7sInsSet {
	private final Object comm;

	public Bp7sInsSet(Object comm, Context context, String address, String type) {
		this.comm = comm;
	}

	public void angleSet(byte arg0, byte arg1, byte arg2, byte arg3) {
	}

	public void getIdps() {
	}

	public void getOffLineDataNum() {
	}
}
