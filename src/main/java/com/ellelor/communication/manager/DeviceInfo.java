/*
 * Holds one device's MAC, name, type and version strings, which are fixed at construction, plus a
 * battery level and a click flag that callers may change later; DeviceReceiver builds these and
 * stores them in DeviceManager.deviceMap keyed by MAC.
 */
package com.ellelor.communication.manager;

/**
 * The device info class.
 */
public class DeviceInfo {

	private String mac;
	private String name;
	String type;
	private String hVersion;
	private String fVersion;
	/**
	 * Stays 0 until setBattery is called; DeviceReceiver sets it from the cached BP battery
	 * reading, or to 0 when none is cached.
	 */
	private int battery;
	private boolean bClick;

	final DeviceManager deviceManager;

	public DeviceInfo(DeviceManager deviceManager, String mac, String name, String type, String hVersion, String fVersion) {
		this.deviceManager = deviceManager;
		this.mac = mac;
		this.name = name;
		this.type = type;
		this.hVersion = hVersion;
		this.fVersion = fVersion;
	}

	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String gethVersion() {
		return hVersion;
	}

	public String getfVersion() {
		return fVersion;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public boolean isbClick() {
		return bClick;
	}

	public void setbClick(boolean bClick) {
		this.bClick = bClick;
	}

}
