/*
 * Carries one measurement record (change info, location, time zone, calorie and step values,
 * measure time and device) as a mutable bean whose getters and setters only return or assign a
 * field, with no validation, copying or derived values. Numeric fields start at zero, the two ID
 * strings start empty rather than null, and the device type starts as "AM3", so an unfilled
 * instance still returns non-null strings. The fields have package access, so other classes in
 * this package can read or change them directly without the accessors.
 */
package com.ellelor.communication.cloud.dao;

public class AmaNetData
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

	public float getCalories()
	{
		return Calories;
	}
	public void setCalories(float calories)
	{
		Calories = calories;
	}
	public int getStepLength()
	{
		return StepLength;
	}
	public void setStepLength(int stepLength)
	{
		StepLength = stepLength;
	}
	public int getSteps()
	{
		return Steps;
	}
	public void setSteps(int steps)
	{
		Steps = steps;
	}

	public int getSunCalories()
	{
		return SunCalories;
	}

	public void setSunCalories(int sunCalories)
	{
		SunCalories = sunCalories;
	}

	public int getSunSteps()
	{
		return SunSteps;
	}

	public void setSunSteps(int sunSteps)
	{
		SunSteps = sunSteps;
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
	/**
	 * Zero by default, so a record whose position was never set reads as 0,0 rather than as
	 * missing.
	 */
	double Lat;                       	//纬度
	double Lon;                       	//经度
	float TimeZone;                   	//时区
	float Calories;                 	//卡路里
	int StepLength;                 	//步幅
	int Steps;                      	//步数
	/**
	 * An int, unlike the float Calories, so assigning a float here needs an explicit cast that
	 * truncates toward zero, e.g. 12.9f becomes 12.
	 */
	int SunCalories;					//苏醒状态卡路里
	int SunSteps;						//苏醒状态步数
	long MeasureTime;					//测量时间
	/**
	 * New records report "AM3" until setMechineType is called; setting null is accepted and later
	 * returned as null.
	 */
	String MechineType = "AM3"; 					//测量设备类型
	String MechineDeviceID = new String();			//设备序列号
}
