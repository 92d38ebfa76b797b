package com.ellelor.communication.device.control;

/**
 * Stand-in for the device SDK's AM3S activity tracker control over BLE (the vendor's instruction
 * set is not in the tree). An AM3S takes every AM3 command, so it is an Am3Control; only the
 * members AmDeviceManager calls.
 */
public class Am3sControl extends Am3Control {

	public void sendRandom() {
	}

}
