package com.ellelor.communication.device.ins;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the device SDK's instruction set A6InsSet (the vendor's command codes are not in the
 * tree). Only the members the controls call; with no device attached the commands send nothing.
 */
public class A6InsSet {
	private final Object comm;

	public A6InsSet(Object comm, Context context, String address, String type) {
		this.comm = comm;
	}

	public void getIdps() {
	}

	public void setUnitAndUserId(int arg0, int arg1) {
	}

	public void stopLink(int arg0) {
	}
}
