/*
 * A plain holder whose fields DataBaseTools.toValues reads by reflection. Each non-static field
 * fills the table column of the same name, case ignored, or failing that the only column whose
 * name ends with the field's name. Getters and setters only copy values; nothing is checked or
 * converted here.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a tracker activity report, as the cloud sync and the readers fill it.
 */
public class Data_TB_ActivityDetailReport {
	/**
	 * Float, long, double and int fields go into the row as numbers of those types; String fields
	 * go in as text, or as SQL NULL while unset.
	 */
	private float AmaCalories;
	/**
	 * Renaming a field changes which column it fills. It drops out of inserts if no column
	 * matches, or if two or more columns end with its name.
	 */
	private int AmaChangeType;
	private long AmaLastChangeTime;
	private double AmaLat;
	private double AmaLon;
	private long AmaMeasureTime;
	private long AmaPhoneCreateTime;
	private String AmaPhoneDataID;
	private int AmaStepLength;
	private int AmaSteps;
	private int AmaSunCalories;
	private int AmaSunSteps;
	/**
	 * Stored as a Float value, so a fraction such as 5.5 is kept as written.
	 */
	private float AmaTimeZone;
	private String MechineDeviceID;
	private String MechineType;
	private String iHealthCloud;

	public float getAmaCalories() {
		return AmaCalories;
	}

	public int getAmaChangeType() {
		return AmaChangeType;
	}

	public long getAmaLastChangeTime() {
		return AmaLastChangeTime;
	}

	public double getAmaLat() {
		return AmaLat;
	}

	public double getAmaLon() {
		return AmaLon;
	}

	public long getAmaMeasureTime() {
		return AmaMeasureTime;
	}

	public long getAmaPhoneCreateTime() {
		return AmaPhoneCreateTime;
	}

	public String getAmaPhoneDataID() {
		return AmaPhoneDataID;
	}

	public int getAmaStepLength() {
		return AmaStepLength;
	}

	public int getAmaSteps() {
		return AmaSteps;
	}

	public int getAmaSunCalories() {
		return AmaSunCalories;
	}

	public int getAmaSunSteps() {
		return AmaSunSteps;
	}

	public float getAmaTimeZone() {
		return AmaTimeZone;
	}

	public String getMechineDeviceID() {
		return MechineDeviceID;
	}

	public String getMechineType() {
		return MechineType;
	}

	public void setAmaCalories(float value) {
		this.AmaCalories = value;
	}

	public void setAmaChangeType(int value) {
		this.AmaChangeType = value;
	}

	public void setAmaLastChangeTime(long value) {
		this.AmaLastChangeTime = value;
	}

	public void setAmaLat(double value) {
		this.AmaLat = value;
	}

	public void setAmaLon(double value) {
		this.AmaLon = value;
	}

	public void setAmaMeasureTime(long value) {
		this.AmaMeasureTime = value;
	}

	public void setAmaPhoneCreateTime(long value) {
		this.AmaPhoneCreateTime = value;
	}

	public void setAmaPhoneDataID(String value) {
		this.AmaPhoneDataID = value;
	}

	public void setAmaStepLength(int value) {
		this.AmaStepLength = value;
	}

	public void setAmaSteps(int value) {
		this.AmaSteps = value;
	}

	public void setAmaSunCalories(int value) {
		this.AmaSunCalories = value;
	}

	public void setAmaSunSteps(int value) {
		this.AmaSunSteps = value;
	}

	public void setAmaTimeZone(float value) {
		this.AmaTimeZone = value;
	}

	public void setMechineDeviceID(String value) {
		this.MechineDeviceID = value;
	}

	public void setMechineType(String value) {
		this.MechineType = value;
	}

	/**
	 * No getter reads this field, but toValues still copies it into a matching column on insert.
	 */
	public void setiHealthCloud(String value) {
		this.iHealthCloud = value;
	}
}
