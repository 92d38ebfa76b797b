package com.ellelor.communication.device.ins;

/**
 * Stand-in for the device SDK's HS5 Wi-Fi scale instruction set (the vendor's command codes are
 * not in the tree). WifiCommProtocol hands it each received command block.
 */
public class A9InsSet {
	public void haveNewData(int what, int stateId, byte[] command) {
	}
}
