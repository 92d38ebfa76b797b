/*
 * Holds one device record: name, type, model and manufacturer strings, a hardware version string,
 * two firmware version strings, a protocol string, a connect state, a counter and a timestamp.
 * Each has a getter and a setter that pass the value through unchanged. Unset strings read back as
 * null and unset numbers as 0.
 */
package com.ellelor.communication.db.dao;

/**
 * A row of TB_Device; DataBaseTools stores it by its field names.
 */
public class Data_TB_Device {
	private int ChangeType;
	private int ConnectState;
	private String DeviceName;
	private String DeviceType;
	/**
	 * FwVer and FwVerNew are stored side by side as plain strings; this class never compares them,
	 * so any ordering of versions is left to the caller working on the returned text.
	 */
	private String FwVer;
	private String FwVerNew;
	private String HwVer;
	private String Manufacture;
	private String ModeNumber;
	private String ProtocolString;
	/**
	 * Times is a plain int with no range check; whatever is set is returned.
	 */
	private int Times;
	private long Ts;
	/**
	 * The lower-case m prefix carries into the accessor names getmDeviceId and setmDeviceId.
	 */
	private String mDeviceId;

	public int getChangeType() {
		return ChangeType;
	}

	public int getConnectState() {
		return ConnectState;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public String getFwVer() {
		return FwVer;
	}

	public String getFwVerNew() {
		return FwVerNew;
	}

	public String getHwVer() {
		return HwVer;
	}

	public String getManufacture() {
		return Manufacture;
	}

	public String getModeNumber() {
		return ModeNumber;
	}

	public String getProtocolString() {
		return ProtocolString;
	}

	public int getTimes() {
		return Times;
	}

	public long getTs() {
		return Ts;
	}

	public String getmDeviceId() {
		return mDeviceId;
	}

	public void setChangeType(int value) {
		this.ChangeType = value;
	}

	public void setConnectState(int value) {
		this.ConnectState = value;
	}

	public void setDeviceName(String value) {
		this.DeviceName = value;
	}

	public void setDeviceType(String value) {
		this.DeviceType = value;
	}

	public void setFwVer(String value) {
		this.FwVer = value;
	}

	public void setFwVerNew(String value) {
		this.FwVerNew = value;
	}

	public void setHwVer(String value) {
		this.HwVer = value;
	}

	public void setManufacture(String value) {
		this.Manufacture = value;
	}

	public void setModeNumber(String value) {
		this.ModeNumber = value;
	}

	public void setProtocolString(String value) {
		this.ProtocolString = value;
	}

	public void setTimes(int value) {
		this.Times = value;
	}

	public void setTs(long value) {
		this.Ts = value;
	}

	public void setmDeviceId(String value) {
		this.mDeviceId = value;
	}
}
