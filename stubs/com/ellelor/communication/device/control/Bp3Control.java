package com.ellelor.communication.device.control;

import android.content.Context;

/**
 * Stand-in for the device SDK's BP3 cuff control over USB serial (the vendor's instruction set is
 * not in the tree). Only the members UsbDeviceManager calls; with no cuff it sends nothing.
 */
public class Bp3Control {
	private final Object comm;

	public Bp3Control(Object comm, Context context) {
		this.comm = comm;
	}

	public void init() {
	}

	public void disconnect() {
	}

	public void getIdps() {
	}
}
