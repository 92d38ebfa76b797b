/*
 * Holds the single AmDeviceManager, created when getInstance first loads this class.
 */
package com.ellelor.communication.manager;

class AmDeviceManagerHolder {
	static final AmDeviceManager	INSTANCE	= new AmDeviceManager();
	private AmDeviceManagerHolder() {}
}
