/*
 * Holds a device's identity as text fields: protocol version, accessory name, firmware, hardware,
 * manufacturer, model, serial, name, IP and MAC. Each field is set and read through a matching
 * pair of plain accessors, with no checks or conversion.
 */
package com.ellelor.communication.device.ins;

public class WifiIDPSData {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter is called.
	 */
	private String protocolVersion = "";
	private String accessorName = "";
	private String firmware = "";
	private String hardware = "";
	private String manufacturer = "";
	private String modelNumber = "";
	private String serialNumber = "";
	private String deviceName = "";
	private String deviceIP = "";
	private String deviceMac = "";

	/**
	 * The accessor pair uses the shorter name ProtocolVer while the field is protocolVersion.
	 */
	public void setProtocolVer(String version) {
		protocolVersion = version;
	}

	public void setAccessorName(String name) {
		accessorName = name;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setDeviceName(String device) {
		deviceName = device;
	}

	public void setDeviceIP(String ip) {
		deviceIP = ip;
	}

	public void setDeviceMac(String mac) {
		deviceMac = mac;
	}

	public String getProtocolVer() {
		return protocolVersion;
	}

	public String getAccessorName() {
		return accessorName;
	}

	public String getFirmware() {
		return firmware;
	}

	public String getHardware() {
		return hardware;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public String getDeviceMac() {
		return deviceMac;
	}
}
