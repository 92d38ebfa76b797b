/*
 * Holds one sleep-level sample: an integer level at a measure time, tagged with a time-section ID
 * string, with device, phone, location, time-zone and change fields. Getters and setters pass each
 * value through unchanged. iHealthCloud is the one field with a setter and no getter, so within
 * this class it can be written but not read back.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a tracker sleep detail, as the cloud sync and the readers fill it.
 */
public class Data_TB_SleepDetailReport {
	private int AmsChangeType;
	private long AmsLastChangeTime;
	private double AmsLat;
	private double AmsLon;
	private long AmsMeasureTime;
	private String AmsMechineDeviceID;
	private String AmsMechineType;
	private long AmsPhoneCreateTime;
	private String AmsPhoneDataID;
	/**
	 * AmsSleepLevel is a plain int with no range check; getAmsSleepLevel returns whatever the
	 * caller set.
	 */
	private int AmsSleepLevel;
	/**
	 * Data_TB_SleepPeriodReport carries a time-section ID string of its own; this class neither
	 * checks nor joins on it.
	 */
	private String AmsTimeSectionID;
	/**
	 * Float, so a half-hour offset such as 5.5 is stored exactly.
	 */
	private float AmsTimeZone;
	/**
	 * Set-only: no getter reads this field.
	 */
	private String iHealthCloud;

	public int getAmsChangeType() {
		return AmsChangeType;
	}

	public long getAmsLastChangeTime() {
		return AmsLastChangeTime;
	}

	public double getAmsLat() {
		return AmsLat;
	}

	public double getAmsLon() {
		return AmsLon;
	}

	public long getAmsMeasureTime() {
		return AmsMeasureTime;
	}

	public String getAmsMechineDeviceID() {
		return AmsMechineDeviceID;
	}

	public String getAmsMechineType() {
		return AmsMechineType;
	}

	public long getAmsPhoneCreateTime() {
		return AmsPhoneCreateTime;
	}

	public String getAmsPhoneDataID() {
		return AmsPhoneDataID;
	}

	public int getAmsSleepLevel() {
		return AmsSleepLevel;
	}

	public String getAmsTimeSectionID() {
		return AmsTimeSectionID;
	}

	public float getAmsTimeZone() {
		return AmsTimeZone;
	}

	public void setAmsChangeType(int value) {
		this.AmsChangeType = value;
	}

	public void setAmsLastChangeTime(long value) {
		this.AmsLastChangeTime = value;
	}

	public void setAmsLat(double value) {
		this.AmsLat = value;
	}

	public void setAmsLon(double value) {
		this.AmsLon = value;
	}

	public void setAmsMeasureTime(long value) {
		this.AmsMeasureTime = value;
	}

	public void setAmsMechineDeviceID(String value) {
		this.AmsMechineDeviceID = value;
	}

	public void setAmsMechineType(String value) {
		this.AmsMechineType = value;
	}

	public void setAmsPhoneCreateTime(long value) {
		this.AmsPhoneCreateTime = value;
	}

	public void setAmsPhoneDataID(String value) {
		this.AmsPhoneDataID = value;
	}

	public void setAmsSleepLevel(int value) {
		this.AmsSleepLevel = value;
	}

	public void setAmsTimeSectionID(String value) {
		this.AmsTimeSectionID = value;
	}

	public void setAmsTimeZone(float value) {
		this.AmsTimeZone = value;
	}

	public void setiHealthCloud(String value) {
		this.iHealthCloud = value;
	}
}
