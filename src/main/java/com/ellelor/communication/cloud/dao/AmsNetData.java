/*
 * Holds one record of a level reading with its time-section ID, measure time, location and device
 * as a mutable bean whose accessors only assign or return fields. Fields have package access, so
 * code in this package can also use them directly. The two ID strings start empty, the device type
 * starts as "AM3" and numbers start at zero.
 */
package com.ellelor.communication.cloud.dao;

public class AmsNetData
{
	public int getChangeType()
	{
		return ChangeType;
	}
	public void setChangeType(int changeType)
	{
		ChangeType = changeType;
	}
	public long getLastChangeTime()
	{
		return LastChangeTime;
	}
	public void setLastChangeTime(long lastChangeTime)
	{
		LastChangeTime = lastChangeTime;
	}
	public String getPhoneDataID()
	{
		return PhoneDataID;
	}
	public void setPhoneDataID(String phoneDataID)
	{
		PhoneDataID = phoneDataID;
	}
	public long getPhoneCreateTime()
	{
		return PhoneCreateTime;
	}
	public void setPhoneCreateTime(long phoneCreateTime)
	{
		PhoneCreateTime = phoneCreateTime;
	}
	public double getLat()
	{
		return Lat;
	}
	public void setLat(double lat)
	{
		Lat = lat;
	}
	public double getLon()
	{
		return Lon;
	}
	public void setLon(double lon)
	{
		Lon = lon;
	}
	public float getTimeZone()
	{
		return TimeZone;
	}
	public void setTimeZone(float timeZone)
	{
		TimeZone = timeZone;
	}
	public int getSleepLevel()
	{
		return SleepLevel;
	}
	public void setSleepLevel(int sleepLevel)
	{
		SleepLevel = sleepLevel;
	}
	public String getTimeSectionID()
	{
		return TimeSectionID;
	}
	public void setTimeSectionID(String timeSectionID)
	{
		TimeSectionID = timeSectionID;
	}
	public long getMeasureTime()
	{
		return MeasureTime;
	}
	public void setMeasureTime(long measureTime)
	{
		MeasureTime = measureTime;
	}
	public String getMechineType()
	{
		return MechineType;
	}
	public void setMechineType(String mechineType)
	{
		MechineType = mechineType;
	}
	public String getMechineDeviceID()
	{
		return MechineDeviceID;
	}
	public void setMechineDeviceID(String mechineDeviceID)
	{
		MechineDeviceID = mechineDeviceID;
	}
	int ChangeType;                 //修改类型
	long LastChangeTime;            //修改时间
	String PhoneDataID = new String();    //用户手机端生成的数据ID
	long PhoneCreateTime;           //用户手机端生成数据的时间
	double Lat;                       	//纬度
	double Lon;                       	//经度
	float TimeZone;                   	//时区
	/**
	 * An int with no range check; whatever level a caller sets is returned unchanged by
	 * getSleepLevel.
	 */
	int SleepLevel;                 	//睡眠状态
	/**
	 * Starts empty rather than null and is never parsed or checked here, so any string, including
	 * an empty one, is kept as given.
	 */
	String TimeSectionID = new String();			//时间区段ID
	long MeasureTime;					//测量时间
	String MechineType = "AM3"; 					//测量设备类型
	String MechineDeviceID = new String();			//设备序列号
}
