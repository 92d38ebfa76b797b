/*
 * Holds one measurement record with four integer readings, a waveform string, an irregularity
 * flag, a cloud flag string, note, location and device as a mutable bean whose accessors only
 * assign or return fields. Fields have package access, so same-package code can bypass the
 * accessors. Numbers start at zero and most strings start empty, but PhoneDataID starts null.
 */
package com.ellelor.communication.cloud.dao;

public class BpNetData {

	public String getiHealthCloud()
	{
		return iHealthCloud;
	}

	public void setiHealthCloud(String iHealthCloud)
	{
		this.iHealthCloud = iHealthCloud;
	}

	public int getIsArr()
	{
		return IsArr;
	}

	public void setIsArr(int isArr)
	{
		IsArr = isArr;
	}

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

	public int getBPL()
	{
		return BPL;
	}

	public void setBPL(int bPL)
	{
		BPL = bPL;
	}

	public int getLP()
	{
		return LP;
	}

	public void setLP(int lP)
	{
		LP = lP;
	}

	public int getHP()
	{
		return HP;
	}

	public void setHP(int hP)
	{
		HP = hP;
	}

	public int getHR()
	{
		return HR;
	}

	public void setHR(int hR)
	{
		HR = hR;
	}

	public String getWL()
	{
		return WL;
	}

	public void setWL(String wL)
	{
		WL = wL;
	}

	public int getMeasureType()
	{
		return MeasureType;
	}

	public void setMeasureType(int measureType)
	{
		MeasureType = measureType;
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
	/**
	 * Unlike every other string field in this class, has no initializer, so getPhoneDataID returns
	 * null until setPhoneDataID is called.
	 */
	String PhoneDataID;					//用户手机端生成的血压数据ID
	long PhoneCreateTime;				//用户手机端生成数据的时间
	double Lat;							//纬度
	double Lon;							//经度
	float TimeZone;						//时区
	/**
	 * BPL, LP, HP and HR are independent ints; nothing checks that HP is above LP or derives HR
	 * from them.
	 */
	int BPL;                            //脉率
	int LP;                             //舒张压
	int HP;                             //收缩压
	int HR;								//平均动压
	String WL = new String();			//血压脉搏波值
	int MeasureType;					//数据类型
	long MeasureTime;					//测量时间
	String Note = new String();							//注释
	String MechineType = new String();					//测量设备类型
	String MechineDeviceID = new String();				//设备序列号
	/**
	 * A string rather than a boolean, so the flag's values are whatever text a caller stores; it
	 * starts empty.
	 */
	String iHealthCloud = new String();							//是否属于iHealthCloud
	/**
	 * An int flag with no initializer, so it reads 0 until set; no accessor limits it to 0 or 1.
	 */
	int IsArr ;		//数据中是否有心律不齐
}
