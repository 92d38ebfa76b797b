/*
 * Holds one plan record with a name, start and target weights, start and end times, location, time
 * zone, an owner ID and change fields. Getters and setters pass values through unchanged; OwnerId
 * has a setter only. Nothing compares StartWeight with TargetWeight or StartTime with EndTime.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a weight plan, as the cloud sync and the readers fill it.
 */
public class Data_TB_WeightPlan {
	private int ChangeType;
	private long EndTime;
	private long LastChangeTime;
	/**
	 * Lat and Lon are float here, not double as in the other records, so a double coordinate must
	 * be cast and keeps about seven significant digits: 121.4737021 comes back as roughly
	 * 121.47370.
	 */
	private float Lat;
	private float Lon;
	private long PhoneCreateTime;
	private String PhoneDataID;
	private String PlanName;
	private long StartTime;
	/**
	 * Both weights are floats stored as given; the class does not derive one from the other.
	 */
	private float StartWeight;
	private float TargetWeight;
	private float TimeZone;
	/**
	 * Declared last and reachable only through setOwnerId.
	 */
	private String OwnerId;

	public int getChangeType() {
		return ChangeType;
	}

	public long getEndTime() {
		return EndTime;
	}

	public long getLastChangeTime() {
		return LastChangeTime;
	}

	public float getLat() {
		return Lat;
	}

	public float getLon() {
		return Lon;
	}

	public long getPhoneCreateTime() {
		return PhoneCreateTime;
	}

	public String getPhoneDataID() {
		return PhoneDataID;
	}

	public String getPlanName() {
		return PlanName;
	}

	public long getStartTime() {
		return StartTime;
	}

	public float getStartWeight() {
		return StartWeight;
	}

	public float getTargetWeight() {
		return TargetWeight;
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

	public void setLat(float value) {
		this.Lat = value;
	}

	public void setLon(float value) {
		this.Lon = value;
	}

	public void setOwnerId(String value) {
		this.OwnerId = value;
	}

	public void setPhoneCreateTime(long value) {
		this.PhoneCreateTime = value;
	}

	public void setPhoneDataID(String value) {
		this.PhoneDataID = value;
	}

	public void setPlanName(String value) {
		this.PlanName = value;
	}

	public void setStartTime(long value) {
		this.StartTime = value;
	}

	public void setStartWeight(float value) {
		this.StartWeight = value;
	}

	public void setTargetWeight(float value) {
		this.TargetWeight = value;
	}

	public void setTimeZone(float value) {
		this.TimeZone = value;
	}
}
