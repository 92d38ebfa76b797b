package com.ellelor.communication.manager;

/**
 * Stand-in for the device SDK's IDPS record (a device's identification: firmware and hardware
 * versions). Only the getters DeviceReceiver calls, and a constructor for tests.
 */
public class IDPS {
	private final String accessoryFirmwareVersion;
	private final String accessoryHardwareVersion;

	public IDPS(String accessoryFirmwareVersion, String accessoryHardwareVersion) {
		this.accessoryFirmwareVersion = accessoryFirmwareVersion;
		this.accessoryHardwareVersion = accessoryHardwareVersion;
	}

	public String getAccessoryFirmwareVersion() {
		return accessoryFirmwareVersion;
	}

	public String getAccessoryHardwareVersion() {
		return accessoryHardwareVersion;
	}
}
