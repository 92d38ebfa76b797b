package com.ellelor.communication.device.control;

/**
 * Stand-in for the device SDK's AM3 activity tracker control over BLE (the vendor's instruction
 * set is not in the tree). Only the members AmDeviceManager calls; with no tracker it sends
 * nothing.
 */
public class Am3Control {

	public void disconnect() {
	}

	public void setReSet(int arg0) {
	}

	public void setUser(int arg0) {
	}

	public void setUserMessage(float arg0, int arg1, float arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
	}
}
