/*
 * Holds one plan record with start and end times, two integer targets, location, device and phone
 * identifiers, and a change type and time, as mutable fields read through getters and written
 * through setters. Each accessor passes its field through unchanged. Nothing checks that StartTime
 * comes before EndTime or that the targets fall in any range.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a blood-pressure plan, as the cloud sync and the readers fill it.
 */
public class Data_TB_BPPlan {
	private int ChangeType;
	private long EndTime;
	private long LastChangeTime;
	private double Lat;
	private double Lon;
	/**
	 * The Mechine spelling is shared by the field, its getter and its setter, so a rename must
	 * touch all three.
	 */
	private String MechineDeviceID;
	private String MechineType;
	/**
	 * PhoneCreateTime, StartTime, EndTime and LastChangeTime are long; the class fixes no unit for
	 * them.
	 */
	private long PhoneCreateTime;
	private String PhoneDataID;
	private long StartTime;
	private int TargetHP;
	private int TargetLP;
	/**
	 * TimeZone is float, so an offset like 5.5 passes through setTimeZone and getTimeZone intact.
	 */
	private float TimeZone;
	/**
	 * UserID has a setter but no getter in this class, so it can be written but not read back
	 * through a method.
	 */
	private String UserID;

	public int getChangeType() {
		return ChangeType;
	}

	public long getEndTime() {
		return EndTime;
	}

	public long getLastChangeTime() {
		return LastChangeTime;
	}

	public double getLat() {
		return Lat;
	}

	public double getLon() {
		return Lon;
	}

	public String getMechineDeviceID() {
		return MechineDeviceID;
	}

	public String getMechineType() {
		return MechineType;
	}

	public long getPhoneCreateTime() {
		return PhoneCreateTime;
	}

	public String getPhoneDataID() {
		return PhoneDataID;
	}

	public long getStartTime() {
		return StartTime;
	}

	public int getTargetHP() {
		return TargetHP;
	}

	public int getTargetLP() {
		return TargetLP;
	}

	public float getTimeZone() {
		return TimeZone;
	}

	public void setChangeType(int value) {
		this.ChangeType = value;
	}

	public void setEndTime(long value) {
		this.EndTime = value;
	}

	public void setLastChangeTime(long value) {
		this.LastChangeTime = value;
	}

	public void setLat(double value) {
		this.Lat = value;
	}

	public void setLon(double value) {
		this.Lon = value;
	}

	public void setMechineDeviceID(String value) {
		this.MechineDeviceID = value;
	}

	public void setMechineType(String value) {
		this.MechineType = value;
	}

	public void setPhoneCreateTime(long value) {
		this.PhoneCreateTime = value;
	}

	public void setPhoneDataID(String value) {
		this.PhoneDataID = value;
	}

	public void setStartTime(long value) {
		this.StartTime = value;
	}

	public void setTargetHP(int value) {
		this.TargetHP = value;
	}

	public void setTargetLP(int value) {
		this.TargetLP = value;
	}

	public void setTimeZone(float value) {
		this.TimeZone = value;
	}

	public void setUserID(String value) {
		this.UserID = value;
	}
}
