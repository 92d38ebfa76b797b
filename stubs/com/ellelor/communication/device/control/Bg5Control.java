package com.ellelor.communication.device.control;

import android.content.Context;

/**
 * Stand-in for the device SDK's BG5 glucose meter control over classic Bluetooth (the vendor's
 * instruction set is not in the tree). Only the members the managers call; with no meter it sends
 * nothing.
 */
public class Bg5Control {
	private final Object comm;

	public Bg5Control(Object comm, Context context, String mac, String name, boolean needReadEE) {
		this.comm = comm;
	}

	public void init() {
	}

	public void disconnect() {
	}

	public void getOfflineData() {
	}
}
