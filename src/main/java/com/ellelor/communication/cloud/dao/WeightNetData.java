/*
 * Represents one weight measurement record: body readings as floats, position as doubles, several
 * long times, and note and device strings. Five fields are private and reachable only through the
 * accessors. The rest are package-private and can also be changed directly by classes in this
 * package. The constructor seeds four string fields with empty strings, and every other field
 * keeps its Java default until a setter runs. No accessor validates or derives anything.
 */
package com.ellelor.communication.cloud.dao;

public class WeightNetData {
	
	private String iHealthID;
	private long NoteTS; 
	private int Mood; 
	private int Activity;
	/**
	 * From here on the fields have no access modifier, unlike the private ones above and
	 * UsedUserid below.
	 */
	int ChangeType;
	long LastChangeTime;
	String PhoneDataID;
	long PhoneCreateTime;
	/**
	 * Lat and Lon are double while the body readings are float, so they keep about 15 to 16
	 * significant digits instead of about 7.
	 */
	double Lat; 
	double Lon; 
	/**
	 * A float here can hold fractional values such as 5.5, not only whole numbers.
	 */
	float TimeZone; 
	float BMI; 
	float BoneValue; 
	float DCI; 
	float FatValue; 
	float MuscaleValue; 
	int MeasureType; 
	float WaterValue;
	float WeightValue; 
	long MeasureTime; 
	String Note;
	int VisceraFatLevel; 
	String MechineType; 
	String MechineDeviceID; 
	String Weather;
	private int UsedUserid; 
	
	/**
	 * Only PhoneDataID, Note, MechineType and MechineDeviceID get empty strings. iHealthID and
	 * Weather stay null, so code reading them must handle null.
	 */
	public WeightNetData() {
		super();
		this.PhoneDataID = new String();
		this.Note = new String();
		 MechineType = new String();
		 MechineDeviceID = new String();
	}
	public String getiHealthID() {
		return iHealthID;
	}
	public void setiHealthID(String iHealthID) {
		this.iHealthID = iHealthID;
	}
	public long getNoteTS() {
		return NoteTS;
	}
	public void setNoteTS(long noteTS) {
		NoteTS = noteTS;
	}
	public int getMood() {
		return Mood;
	}
	public void setMood(int mood) {
		Mood = mood;
	}
	public int getActivity() {
		return Activity;
	}
	public void setActivity(int activity) {
		Activity = activity;
	}
	public int getChangeType() {
		return ChangeType;
	}
	public void setChangeType(int changeType) {
		ChangeType = changeType;
	}
	public long getLastChangeTime() {
		return LastChangeTime;
	}
	public void setLastChangeTime(long lastChangeTime) {
		LastChangeTime = lastChangeTime;
	}
	public String getPhoneDataID() {
		return PhoneDataID;
	}
	public void setPhoneDataID(String phoneDataID) {
		PhoneDataID = phoneDataID;
	}
	public long getPhoneCreateTime() {
		return PhoneCreateTime;
	}
	public void setPhoneCreateTime(long phoneCreateTime) {
		PhoneCreateTime = phoneCreateTime;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getLon() {
		return Lon;
	}
	public void setLon(double lon) {
		Lon = lon;
	}
	public float getTimeZone() {
		return TimeZone;
	}
	public void setTimeZone(float timeZone) {
		TimeZone = timeZone;
	}
	public float getBMI() {
		return BMI;
	}
	public void setBMI(float bMI) {
		BMI = bMI;
	}
	public float getBoneValue() {
		return BoneValue;
	}
	public void setBoneValue(float boneValue) {
		BoneValue = boneValue;
	}
	public float getDCI() {
		return DCI;
	}
	public void setDCI(float dCI) {
		DCI = dCI;
	}
	public float getFatValue() {
		return FatValue;
	}
	public void setFatValue(float fatValue) {
		FatValue = fatValue;
	}
	public float getMuscaleValue() {
		return MuscaleValue;
	}
	public void setMuscaleValue(float muscaleValue) {
		MuscaleValue = muscaleValue;
	}
	public int getMeasureType() {
		return MeasureType;
	}
	public void setMeasureType(int measureType) {
		MeasureType = measureType;
	}
	public float getWaterValue() {
		return WaterValue;
	}
	public void setWaterValue(float waterValue) {
		WaterValue = waterValue;
	}
	public float getWeightValue() {
		return WeightValue;
	}
	public void setWeightValue(float weightValue) {
		WeightValue = weightValue;
	}
	public long getMeasureTime() {
		return MeasureTime;
	}
	public void setMeasureTime(long measureTime) {
		MeasureTime = measureTime;
	}
	public String getNote() {
		return Note;
	}
	/**
	 * A null argument is stored as is and replaces the empty default.
	 */
	public void setNote(String note) {
		Note = note;
	}
	public int getVisceraFatLevel() {
		return VisceraFatLevel;
	}
	public void setVisceraFatLevel(int visceraFatLevel) {
		VisceraFatLevel = visceraFatLevel;
	}
	public String getMechineType() {
		return MechineType;
	}
	public void setMechineType(String mechineType) {
		MechineType = mechineType;
	}
	public String getMechineDeviceID() {
		return MechineDeviceID;
	}
	public void setMechineDeviceID(String mechineDeviceID) {
		MechineDeviceID = mechineDeviceID;
	}
	public String getWeather() {
		return Weather;
	}
	public void setWeather(String weather) {
		Weather = weather;
	}
	/**
	 * UsedUserid is an int while iHealthID is a String, and the class keeps both without linking
	 * them.
	 */
	public int getUsedUserid() {
		return UsedUserid;
	}
	public void setUsedUserid(int usedUserid) {
		UsedUserid = usedUserid;
	}
	
}
