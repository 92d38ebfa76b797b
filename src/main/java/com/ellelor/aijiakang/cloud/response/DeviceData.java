/*
 * Holds one device record with a type code, id, MAC, firmware versions and battery, all as
 * strings; it is Serializable, and two records count as the same device when their bpm1DeviceId
 * values match.
 */
package com.ellelor.aijiakang.cloud.response;

import java.io.Serializable;

public class DeviceData implements Serializable{

	/**
	 * 
	 * deviceType: 设备类型, 1 表示BP3L 2表示BP3M 3表示BPM1 4表示KD5907
	 */
	public static final String POSITION_1 = "1";
	public static final String POSITION_2 = "2";
	public static final String DEVICE_BP3L = "1";
	public static final String DEVICE_BP3M = "2";
	public static final String DEVICE_BPM1 = "3";
	public static final String DEVICE_KD5907 = "4";

	/**
	 * Compare this against the DEVICE_ constants with equals, since the codes are strings, not
	 * numbers.
	 */
	public String deviceType;

	public String bpm1DeviceId;

	public String bpm1DeviceMac;

	public String mcuFwVer;

	public String fwVer;

	public String battery;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getBpm1DeviceId() {
		return bpm1DeviceId;
	}

	public void setBpm1DeviceId(String bpm1DeviceId) {
		this.bpm1DeviceId = bpm1DeviceId;
	}

	public String getBpm1DeviceMac() {
		return bpm1DeviceMac;
	}

	public void setBpm1DeviceMac(String bpm1DeviceMac) {
		this.bpm1DeviceMac = bpm1DeviceMac;
	}

	public String getMcuFwVer() {
		return mcuFwVer;
	}

	public void setMcuFwVer(String mcuFwVer) {
		this.mcuFwVer = mcuFwVer;
	}

	public String getFwVer() {
		return fwVer;
	}

	public void setFwVer(String fwVer) {
		this.fwVer = fwVer;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	/**
	 * Only bpm1DeviceId is compared, so records with the same id but different firmware or battery
	 * are equal, matching hashCode, which also uses only the id.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DeviceData) {
			DeviceData data = (DeviceData) o;
			return this.bpm1DeviceId.equals(data.bpm1DeviceId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0; otherwise the id string's own hash is returned.
		return bpm1DeviceId == null ? 0 : bpm1DeviceId.hashCode();
	}

}
