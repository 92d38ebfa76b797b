/*
 * Carries one weight-scale measurement as a plain mutable bean with no constructor logic and no
 * checks. It holds the body values, the device, the user, place, weather and note, and the
 * phone-side bookkeeping fields. Each field is set and read on its own, so any field whose setter
 * has not run keeps its Java default: 0 for the numeric types and null for the String fields.
 */
package com.ellelor.communication.db.dao;

/**
 * A row of TB_WEIGHTONLINERESULT (and, as written by the offline stores, its _UPLOAD table); DataBaseTools stores it by its field names.
 */
public class Data_TB_WeightonLineResult {
	/**
	 * Activity, ChangeType, MeasureType, Mood and VisceraFatLevel are plain ints with no range
	 * check, so any int, negative ones included, is kept exactly as given.
	 */
	private int Activity;
	/**
	 * The body values are floats, which hold about seven significant digits. Setting WaterValue to
	 * 0.1f stores 0.100000001490116..., so compare these values with a tolerance rather than with
	 * ==.
	 */
	private float BMI;
	private float BoneValue;
	private int ChangeType;
	private float DCI;
	private float FatValue;
	/**
	 * Humidity, Temp, Visibility and Weather are kept as text, not numbers. They stay null until
	 * set, and nothing here parses or checks them.
	 */
	private String Humidity;
	/**
	 * The long time fields (LastChangeTime, MeasureTime, NoteTS, PhoneCreateTime) take any long.
	 * Their unit is whatever the caller writes, because this class never converts or compares
	 * them.
	 */
	private long LastChangeTime;
	/**
	 * Lat and Lon are the only double fields, so coordinates keep about 15 to 16 significant
	 * digits, while TimeZone below is a float.
	 */
	private double Lat;
	private double Lon;
	private long MeasureTime;
	private int MeasureType;
	private String MechineDeviceID;
	private String MechineType;
	private int Mood;
	private float MuscaleValue;
	private String Note;
	private long NoteTS;
	private long PhoneCreateTime;
	private String PhoneDataID;
	private String Temp;
	private float TimeZone;
	private int UsedUserid;
	private int VisceraFatLevel;
	private String Visibility;
	private float WaterValue;
	private String Weather;
	private float WeightValue;
	private String iHealthID;
	private int IsMeVisiable;

	public int getActivity() {
		return Activity;
	}

	public float getBMI() {
		return BMI;
	}

	public float getBoneValue() {
		return BoneValue;
	}

	public int getChangeType() {
		return ChangeType;
	}

	public float getDCI() {
		return DCI;
	}

	public float getFatValue() {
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

	public float getMuscaleValue() {
		return MuscaleValue;
	}

	public String getNote() {
		return Note;
	}

	public long getNoteTS() {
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

	public float getTimeZone() {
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

	public float getWaterValue() {
		return WaterValue;
	}

	public String getWeather() {
		return Weather;
	}

	public float getWeightValue() {
		return WeightValue;
	}

	/**
	 * The accessor names keep the field's lowercase first letter after get and set (getiHealthID,
	 * setiHealthID) rather than capitalising it.
	 */
	public String getiHealthID() {
		return iHealthID;
	}

	public void setActivity(int value) {
		this.Activity = value;
	}

	public void setBMI(float value) {
		this.BMI = value;
	}

	public void setBoneValue(float value) {
		this.BoneValue = value;
	}

	public void setChangeType(int value) {
		this.ChangeType = value;
	}

	public void setDCI(float value) {
		this.DCI = value;
	}

	public void setFatValue(float value) {
		this.FatValue = value;
	}

	public void setHumidity(String value) {
		this.Humidity = value;
	}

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

	public void setMuscaleValue(float value) {
		this.MuscaleValue = value;
	}

	public void setNote(String value) {
		this.Note = value;
	}

	public void setNoteTS(long value) {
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

	public void setTimeZone(float value) {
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

	public void setWaterValue(float value) {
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
