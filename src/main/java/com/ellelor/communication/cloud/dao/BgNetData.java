/*
 * Holds one measurement record with an integer reading, medication flag, time-slot and type codes,
 * a bottle ID, a note, location and device as a mutable bean whose accessors only assign or return
 * fields. Fields have package access, so same-package code can read or write them directly. Every
 * string starts empty and every number at zero, so a fresh instance has no null fields.
 */
package com.ellelor.communication.cloud.dao;

public class BgNetData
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

	public int getBGValue()
	{
		return BGValue;
	}

	public void setBGValue(int bGValue)
	{
		BGValue = bGValue;
	}

	public int getMedication()
	{
		return Medication;
	}

	public void setMedication(int medication)
	{
		Medication = medication;
	}

	public int getMTimeType()
	{
		return MTimeType;
	}

	public void setMTimeType(int mTimeType)
	{
		MTimeType = mTimeType;
	}

	public int getMeasureType()
	{
		return MeasureType;
	}

	public void setMeasureType(int measureType)
	{
		MeasureType = measureType;
	}

	public String getBottleId()
	{
		return BottleId;
	}

	public void setBottleId(String bottleId)
	{
		BottleId = bottleId;
	}

	public long getMeasureTime()
	{
		return MeasureTime;
	}

	public void setMeasureTime(long measureTime)
	{
		MeasureTime = measureTime;
	}

	public String getNote()
	{
		return Note;
	}

	public void setNote(String note)
	{
		Note = note;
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
	String PhoneDataID = new String();    //用户手机端生成的血糖数据ID
	long PhoneCreateTime;           //用户手机端生成数据的时间
	double Lat;                       //纬度
	double Lon;                       //经度
	float TimeZone;                   //时区
	/**
	 * An int, so a fractional reading cannot be held as is; assigning a float needs an explicit
	 * cast, which truncates toward zero, e.g. 5.8f becomes 5.
	 */
	int BGValue;                    //血糖值数据
	int Medication;                 //是否包含服药
	int MTimeType;                  //测试时段
	int MeasureType;                //数据类型
	/**
	 * No setter guard applies; an empty string and null are both accepted and returned as set.
	 */
	String BottleId = new String();      
	long MeasureTime;					//测量时间
	String Note=new String();
	/**
	 * Starts empty, not "AM3" as in AmaNetData and AmsNetData, so an unset device type reads as an
	 * empty string.
	 */
	String MechineType=new String(); 					//测量设备类型
	String MechineDeviceID = new String();			//设备序列号

}
