package com.ellelor.communication.device.control;

import android.content.Context;

/**
 * Stand-in for the device SDK's BP5 cuff control over classic Bluetooth (the vendor's
 * instruction set is not in the tree). Only the members the managers call; with no cuff it sends
 * nothing.
 */
public class Bp5Control {
	private final Object comm;
	private final String mac;

	public Bp5Control(Object comm, Context context, String mac, String name) {
		this.comm = comm;
		this.mac = mac;
	}

	public void init() {
	}

	public void disconnect() {
	}

	public void getOfflineNum() {
	}
}
