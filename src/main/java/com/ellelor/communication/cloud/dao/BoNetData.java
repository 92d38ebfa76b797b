/*
 * Holds one measurement record with a waveform string, integer reading and rating, intake rate,
 * result source, activity code, note, location and device as a mutable bean whose accessors only
 * assign or return fields. Fields have package access, so same-package code may also use them
 * directly. All strings start empty and all numbers at zero, including MechineType, which has no
 * default device name here.
 */
package com.ellelor.communication.cloud.dao;

public class BoNetData {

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

	public int getActivity()
	{
		return Activity;
	}

	public void setActivity(int activity)
	{
		Activity = activity;
	}

	public String getWave()
	{
		return Wave;
	}

	public void setWave(String wave)
	{
		Wave = wave;
	}

	public int getPR()
	{
		return PR;
	}

	public void setPR(int pR)
	{
		PR = pR;
	}

	public int getResult()
	{
		return Result;
	}

	public void setResult(int result)
	{
		Result = result;
	}

	public int getFlowRate()
	{
		return FlowRate;
	}

	public void setFlowRate(int flowRate)
	{
		FlowRate = flowRate;
	}

	public int getResultSource()
	{
		return ResultSource;
	}

	public void setResultSource(int resultSource)
	{
		ResultSource = resultSource;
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

	int ChangeType;						//修改类型
	long LastChangeTime;				//修改时间
	String PhoneDataID = new String();	//用户手机端生成的数据ID
	long PhoneCreateTime;				//用户手机端生成数据的时间
	double Lat;							//纬度
	double Lon;							//经度
	float TimeZone;						//时区
	/**
	 * Activity is an int code kept as given; no mapping of its values exists in this class.
	 */
	int Activity;                       //活动类型
	/**
	 * The whole waveform is kept as one string; it is neither split nor validated here, so its
	 * encoding is whatever the caller supplies.
	 */
	String Wave = new String();//脉搏波波形
	/**
	 * Held as an int with no range check; getPR returns exactly what setPR last stored, zero if
	 * never set.
	 */
	int PR;                         	//血氧饱和度
	int Result;                     	//血氧饱和度评级
	int FlowRate;                   	//当前进气频率
	/**
	 * ResultSource and Result are separate ints; neither setter updates or checks the other.
	 */
	int ResultSource;              		//检测结果来源
	long MeasureTime;					//测量时间
	String Note = new String(); 						//注释
	String MechineType = new  String();      			//测量设备类型
	String MechineDeviceID = new String();     		//设备序列号
	

}
