/*
 * Holds one reading record with integer Result, ResultSource and FlowRate values, a Wave string, a
 * Code string, a note with its own timestamp, mood, activity, weather-style strings, location, and
 * device and phone identifiers. Getters and setters pass each field through unchanged, and unset
 * fields read back as 0 or null. iHealthID is the only field that can be set but has no getter.
 */
package com.ellelor.communication.db.dao;

/**
 * A row of TB_Spo2Result and TB_Spo2OfflineResult; DataBaseTools stores it by its field names.
 */
public class Data_TB_Spo2Result {
	private int Activity;
	private int ChangeType;
	/**
	 * Code and Wave are free strings; nothing here parses them or checks their length.
	 */
	private String Code;
	private int FlowRate;
	private String Humidity;
	private long LastChangeTime;
	private double Lat;
	private double Lon;
	private long MeasureTime;
	private String MechineDeviceID;
	private String MechineType;
	private int Mood;
	private String Note;
	/**
	 * NoteTS is a long kept apart from LastChangeTime, so setting a note moves neither time.
	 */
	private long NoteTS;
	private float PI;
	private int PR;
	private long PhoneCreateTime;
	private String PhoneDataID;
	/**
	 * Pressure, Humidity and Temp are strings here, unlike the numeric result fields, so any text
	 * is accepted.
	 */
	private String Pressure;
	private int Result;
	/**
	 * ResultSource is a separate int from Result; the class does not tie the two together.
	 */
	private int ResultSource;
	private String Temp;
	/**
	 * Float, so a 5.5 offset round-trips through the setter and getter.
	 */
	private float TimeZone;
	/**
	 * UsedUserid is an int, while the record's device and phone identifiers are strings.
	 */
	private int UsedUserid;
	private String Wave;
	/**
	 * Set-only: iHealthID has no getter in this class.
	 */
	private String iHealthID;

	public int getActivity() {
		return Activity;
	}

	public int getChangeType() {
		return ChangeType;
	}

	public String getCode() {
		return Code;
	}

	public int getFlowRate() {
		return FlowRate;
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

	public String getMechineDeviceID() {
		return MechineDeviceID;
	}

	public String getMechineType() {
		return MechineType;
	}

	public int getMood() {
		return Mood;
	}

	public String getNote() {
		return Note;
	}

	public long getNoteTS() {
		return NoteTS;
	}

	public float getPI() {
		return PI;
	}

	public int getPR() {
		return PR;
	}

	public long getPhoneCreateTime() {
		return PhoneCreateTime;
	}

	public String getPhoneDataID() {
		return PhoneDataID;
	}

	public String getPressure() {
		return Pressure;
	}

	public int getResult() {
		return Result;
	}

	public int getResultSource() {
		return ResultSource;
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

	public String getWave() {
		return Wave;
	}

	public void setActivity(int value) {
		this.Activity = value;
	}

	public void setChangeType(int value) {
		this.ChangeType = value;
	}

	public void setCode(String value) {
		this.Code = value;
	}

	public void setFlowRate(int value) {
		this.FlowRate = value;
	}

	public void setHumidity(String value) {
		this.Humidity = value;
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

	public void setMechineDeviceID(String value) {
		this.MechineDeviceID = value;
	}

	public void setMechineType(String value) {
		this.MechineType = value;
	}

	public void setMood(int value) {
		this.Mood = value;
	}

	public void setNote(String value) {
		this.Note = value;
	}

	public void setNoteTS(long value) {
		this.NoteTS = value;
	}

	public void setPI(float value) {
		this.PI = value;
	}

	public void setPR(int value) {
		this.PR = value;
	}

	public void setPhoneCreateTime(long value) {
		this.PhoneCreateTime = value;
	}

	public void setPhoneDataID(String value) {
		this.PhoneDataID = value;
	}

	public void setPressure(String value) {
		this.Pressure = value;
	}

	public void setResult(int value) {
		this.Result = value;
	}

	public void setResultSource(int value) {
		this.ResultSource = value;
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

	public void setWave(String value) {
		this.Wave = value;
	}

	public void setiHealthID(String value) {
		this.iHealthID = value;
	}
}
