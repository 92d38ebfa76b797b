/*
 * Plain holder for one activity-plan row: owner user id, change state and time, client data id and
 * creation time, latitude, longitude and time zone, a start and end time, planned steps, calories
 * and distance, and the phone's type and device id. The no-argument constructor leaves numbers at
 * zero and strings empty. The full constructor and the setters store whatever they are given, null
 * included.
 */
package com.ellelor.communication.db.dao;

/**
 * AM计划表存储表
 */
public class Data_TB_AMPlan {
	/**
	 * String fields start as empty strings, so a default-built object never returns null from
	 * their getters unless a setter stores null.
	 */
	private String userID = "";// 用户ID
	private int changeType; // 修改状态
	private long lastChangeTime; // 最后修改时间
	private String phoneDataID = "";// 客户端数据ID
	private long phoneCreateTime; // 客户端创建时间
	private double lat;// 纬度
	private double lon;// 经度
	private float timeZone;// 时区
	/**
	 * startTime and endTime are stored independently, and no ordering between them is enforced
	 * here.
	 */
	private long startTime;// 开始时间
	private long endTime;// 结束时间
	private int planSteps;// 计划步数
	private float planCalories; // 计划消耗
	private float planDistance; // 计划距离
	private String mechineType = "";// 手机类型
	private String mechineDeviceID = "";// 手机唯一识别码

	/**
	 * Reassigning userID to a new empty string gives the same content as its initializer, and the
	 * other fields keep their declared defaults.
	 */
	public Data_TB_AMPlan() {
		super();
		this.userID = new String();
	}

	/**
	 * Arguments are stored as given, in declaration order. Neighbouring parameters share types
	 * (lat and lon, startTime and endTime, mechineType and mechineDeviceID), so a call with two of
	 * them swapped still compiles.
	 */
	public Data_TB_AMPlan(String userID, int changeType, long lastChangeTime,
			String phoneDataID, long phoneCreateTime, double lat, double lon,
			float timeZone, long startTime, long endTime, int planSteps,
			float planCalories, float planDistance, String mechineType,
			String mechineDeviceID) {
		this.userID = userID;
		this.changeType = changeType;
		this.lastChangeTime = lastChangeTime;
		this.phoneDataID = phoneDataID;
		this.phoneCreateTime = phoneCreateTime;
		this.lat = lat;
		this.lon = lon;
		this.timeZone = timeZone;
		this.startTime = startTime;
		this.endTime = endTime;
		this.planSteps = planSteps;
		this.planCalories = planCalories;
		this.planDistance = planDistance;
		this.mechineType = mechineType;
		this.mechineDeviceID = mechineDeviceID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getChangeType() {
		return changeType;
	}

	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}

	public long getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(long lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	public String getPhoneDataID() {
		return phoneDataID;
	}

	public void setPhoneDataID(String phoneDataID) {
		this.phoneDataID = phoneDataID;
	}

	public long getPhoneCreateTime() {
		return phoneCreateTime;
	}

	public void setPhoneCreateTime(long phoneCreateTime) {
		this.phoneCreateTime = phoneCreateTime;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public float getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(float timeZone) {
		this.timeZone = timeZone;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getPlanSteps() {
		return planSteps;
	}

	public void setPlanSteps(int planSteps) {
		this.planSteps = planSteps;
	}

	public float getPlanCalories() {
		return planCalories;
	}

	public void setPlanCalories(float planCalories) {
		this.planCalories = planCalories;
	}

	public float getPlanDistance() {
		return planDistance;
	}

	public void setPlanDistance(float planDistance) {
		this.planDistance = planDistance;
	}

	public String getMechineType() {
		return mechineType;
	}

	public void setMechineType(String mechineType) {
		this.mechineType = mechineType;
	}

	public String getMechineDeviceID() {
		return mechineDeviceID;
	}

	public void setMechineDeviceID(String mechineDeviceID) {
		this.mechineDeviceID = mechineDeviceID;
	}
}
