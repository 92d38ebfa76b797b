/*
 * Binder that onBind hands to clients so they can reach the owning DeviceManager through
 * getService.
 */
package com.ellelor.communication.manager;

import android.os.Binder;

public class DeviceBinder extends Binder {

	final DeviceManager deviceManager;

	public DeviceBinder(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	public DeviceManager getService() {
		return deviceManager;
	}	
}
