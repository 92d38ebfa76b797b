/*
 * Holds one weight reading with a float weight and BMI, integer body-composition values, DCI,
 * measure type, mood, activity, a note with an int timestamp, weather strings, location, and
 * device and phone identifiers. Getters and setters pass values through unchanged, and
 * IsMeVisiable is the only set-only field. Data_TB_WeightoffLineResult_Upload holds 29 of these 30
 * fields with the same names and types, all but IsMeVisiable, so values copy across without
 * conversion.
 */
package com.ellelor.communication.db.dao;

/**
 * A row of TB_WEIGHTOFFLINERESULT; DataBaseTools stores it by its field names.
 */
public class Data_TB_WeightoffLineResult {
	private int Activity;
	/**
	 * BMI is stored as given; nothing here derives it from WeightValue.
	 */
	private float BMI;
	/**
	 * Bone, fat, muscle, water and viscera-fat values are ints, so a caller holding 22.7 has to
	 * cast, which truncates it to 22.
	 */
	private int BoneValue;
	private int ChangeType;
	private int DCI;
	private int FatValue;
	private String Humidity;
	private long LastChangeTime;
	private double Lat;
	private double Lon;
	private long MeasureTime;
	private int MeasureType;
	private String MechineDeviceID;
	private String MechineType;
	private int Mood;
	private int MuscaleValue;
	private String Note;
	/**
	 * NoteTS is int while MeasureTime, PhoneCreateTime and LastChangeTime are long, so a long time
	 * must be cast to fit, and any value above 2147483647 wraps when cast.
	 */
	private int NoteTS;
	private long PhoneCreateTime;
	private String PhoneDataID;
	private String Temp;
	/**
	 * TimeZone is int here, unlike the float in other records, so an offset of 5.5 cast to int is
	 * stored as 5.
	 */
	private int TimeZone;
	private int UsedUserid;
	private int VisceraFatLevel;
	private String Visibility;
	private int WaterValue;
	private String Weather;
	private float WeightValue;
	private String iHealthID;
	/**
	 * Set by setIsMeVisiable only; no getter reads it, and the upload class has no matching field.
	 */
	private int IsMeVisiable;

	public int getActivity() {
		return Activity;
	}

	public float getBMI() {
		return BMI;
	}

	public int getBoneValue() {
		return BoneValue;
	}

	public int getChangeType() {
		return ChangeType;
	}

	public int getDCI() {
		return DCI;
	}

	public int getFatValue() {
		return FatValue;
	}

	public String getHumidity() {
		return Humidity;
	}

	public long getLastChangeTime() {
		return LastChangeTime;
	}

	public double getLat() {
		return Lat;
	}

	public double getLon() {
		return Lon;
	}

	public long getMeasureTime() {
		return MeasureTime;
	}

	public int getMeasureType() {
		return MeasureType;
	}

	public String getMechineDeviceID() {
		return MechineDeviceID;
	}

	public String getMechineType() {
		return MechineType;
	}

	public int getMood() {
		return Mood;
	}

	public int getMuscaleValue() {
		return MuscaleValue;
	}

	public String getNote() {
		return Note;
	}

	public int getNoteTS() {
		return NoteTS;
	}

	public long getPhoneCreateTime() {
		return PhoneCreateTime;
	}

	public String getPhoneDataID() {
		return PhoneDataID;
	}

	public String getTemp() {
		return Temp;
	}

	public int getTimeZone() {
		return TimeZone;
	}

	public int getUsedUserid() {
		return UsedUserid;
	}

	public int getVisceraFatLevel() {
		return VisceraFatLevel;
	}

	public String getVisibility() {
		return Visibility;
	}

	public int getWaterValue() {
		return WaterValue;
	}

	public String getWeather() {
		return Weather;
	}

	public float getWeightValue() {
		return WeightValue;
	}

	public String getiHealthID() {
		return iHealthID;
	}

	public void setActivity(int value) {
		this.Activity = value;
	}

	public void setBMI(float value) {
		this.BMI = value;
	}

	public void setBoneValue(int value) {
		this.BoneValue = value;
	}

	public void setChangeType(int value) {
		this.ChangeType = value;
	}

	public void setDCI(int value) {
		this.DCI = value;
	}

	public void setFatValue(int value) {
		this.FatValue = value;
	}

	public void setHumidity(String value) {
		this.Humidity = value;
	}

	/**
	 * Declared among the setters in alphabetical order, though its field comes last in the field
	 * list.
	 */
	public void setIsMeVisiable(int value) {
		this.IsMeVisiable = value;
	}

	public void setLastChangeTime(long value) {
		this.LastChangeTime = value;
	}

	public void setLat(double value) {
		this.Lat = value;
	}

	public void setLon(double value) {
		this.Lon = value;
	}

	public void setMeasureTime(long value) {
		this.MeasureTime = value;
	}

	public void setMeasureType(int value) {
		this.MeasureType = value;
	}

	public void setMechineDeviceID(String value) {
		this.MechineDeviceID = value;
	}

	public void setMechineType(String value) {
		this.MechineType = value;
	}

	public void setMood(int value) {
		this.Mood = value;
	}

	public void setMuscaleValue(int value) {
		this.MuscaleValue = value;
	}

	public void setNote(String value) {
		this.Note = value;
	}

	public void setNoteTS(int value) {
		this.NoteTS = value;
	}

	public void setPhoneCreateTime(long value) {
		this.PhoneCreateTime = value;
	}

	public void setPhoneDataID(String value) {
		this.PhoneDataID = value;
	}

	public void setTemp(String value) {
		this.Temp = value;
	}

	public void setTimeZone(int value) {
		this.TimeZone = value;
	}

	public void setUsedUserid(int value) {
		this.UsedUserid = value;
	}

	public void setVisceraFatLevel(int value) {
		this.VisceraFatLevel = value;
	}

	public void setVisibility(String value) {
		this.Visibility = value;
	}

	public void setWaterValue(int value) {
		this.WaterValue = value;
	}

	public void setWeather(String value) {
		this.Weather = value;
	}

	public void setWeightValue(float value) {
		this.WeightValue = value;
	}

	public void setiHealthID(String value) {
		this.iHealthID = value;
	}
}
