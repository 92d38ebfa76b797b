/*
 * Carries one measurement record as a mutable bean with private fields, each exposed through a
 * getter and setter that store and return values unchanged. An instance is built in one of two
 * ways: empty and then filled by setters, or in one step through the 30-argument constructor that
 * copies every parameter into its field. Nothing here validates ranges, checks for null or derives
 * one value from another, so any consistency between fields is left to the code that fills them.
 */
package com.ellelor.communication.cloud.tools;

public class Data_WT_V5 {

	/**
	 * With the no-argument constructor every field keeps its Java default: numeric fields are zero
	 * and every String, including Note and the device fields, is null rather than empty.
	 */
	private int ChangeType;
	private long LastChangeTime;
	private String PhoneDataID;
	private long PhoneCreateTime;
	private double Lat;
	private double Lon;
	private float TimeZone;
	private float BMI;
	private float BoneValue;
	private float DCI;
	private float FatValue;
	private float MuscaleValue;
	private int MeasureType;
	private float WaterValue;
	private float WeightValue;
	private long MeasureTime;
	private String Note;
	private int VisceraFatLevel;
	private String MechineType;
	private String MechineDeviceID;
	/**
	 * iHealthID and Emotions appear only in the constructor and their own accessors; no other
	 * method here reads them.
	 */
	private String iHealthID;
	private int Emotions;
	private long NoteTS;
	private int Mood;
	private int Activity;
	private String temp;
	private String humidity;
	private String visibility;
	private String weather;
	public int getUsedUserid() {
		return UsedUserid;
	}
	public void setUsedUserid(int usedUserid) {
		UsedUserid = usedUserid;
	}
	private int UsedUserid;
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getHumidity() {
		return humidity;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public String getVisibility() {
		return visibility;
	}
	public void setVisibility(String visibility) {
		this.visibility = visibility;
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
	public long getNoteTS() {
		return NoteTS;
	}
	public void setNoteTS(long noteTS) {
		NoteTS = noteTS;
	}
	/**
	 * Leaves every field at its default so values can be assigned afterwards one setter at a time.
	 */
	public Data_WT_V5(){
		
	}
	/**
	 * Parameters follow a fixed positional order that differs from the field declarations: weather
	 * comes before temp, humidity and visibility, and UsedUserid is last. Many neighbouring
	 * parameters share a type, such as the run of floats from timeZone to muscaleValue. Swapping
	 * two of them still compiles and silently stores the values in the wrong fields.
	 */
	public Data_WT_V5(int changeType, long lastChangeTime,
			String phoneDataID, long phoneCreateTime, double lat, double lon,
			float timeZone, float bMI, float boneValue, float dCI,
			float fatValue, float muscaleValue, int measureType,
			float waterValue, float weightValue, long measureTime, String note,
			int visceraFatLevel, String mechineType, String mechineDeviceID,
			String iHealthID,int Emotions,long noteTS,int Mood,int Activity,String weather,String temp,String humidity,String visibility,int UsedUserid) {
		// Explicitly invokes Object's no-argument constructor, which the compiler would insert
		// anyway.
		super();
		ChangeType = changeType;
		LastChangeTime = lastChangeTime;
		PhoneDataID = phoneDataID;
		PhoneCreateTime = phoneCreateTime;
		Lat = lat;
		Lon = lon;
		TimeZone = timeZone;
		BMI = bMI;
		BoneValue = boneValue;
		DCI = dCI;
		FatValue = fatValue;
		MuscaleValue = muscaleValue;
		MeasureType = measureType;
		WaterValue = waterValue;
		WeightValue = weightValue;
		MeasureTime = measureTime;
		Note = note;
		VisceraFatLevel = visceraFatLevel;
		MechineType = mechineType;
		MechineDeviceID = mechineDeviceID; 
		// From here the parameters share the field names, so the this. prefix is required; without
		// it each assignment would write the parameter to itself and leave the field at its
		// default.
		this.iHealthID = iHealthID;
		this.Emotions=Emotions;
		this.NoteTS=noteTS;
		this.Mood=Mood;
		this.Activity=Activity;
		this.temp = temp;
		this.humidity = humidity;
		this.visibility = visibility;
		this.weather = weather;
		this.UsedUserid=UsedUserid;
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
	public void setNote(String note) {
		// Strings are stored by reference without a null check, so setNote(null) leaves Note null.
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
	/**
	 * The accessor names keep the lowercase i of the field, giving getiHealthID and setiHealthID,
	 * so code that matches bean property names must use that exact spelling.
	 */
	public String getiHealthID() {
		return iHealthID;
	}
	public void setiHealthID(String iHealthID) {
		this.iHealthID = iHealthID;
	}
	public int getEmotions() {
		return Emotions;
	}
	public void setEmotions(int emotions) {
		Emotions = emotions;
	}
}
