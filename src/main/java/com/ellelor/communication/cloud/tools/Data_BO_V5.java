/*
 * Holds one record's values as a mutable bean: each value is read and written through a matching
 * getter and setter pair, and no method validates, converts or combines anything. Fields declared
 * without a modifier can also be reached directly by other classes in this package, so a setter is
 * not the only way a value can change. No constructor is declared, so instances come from the
 * implicit no-argument one.
 */
package com.ellelor.communication.cloud.tools;

public class Data_BO_V5 {
	/**
	 * These five String fields start as empty strings rather than null, so reading them before any
	 * setter runs returns an empty value; the numeric fields start at zero.
	 */
	String PhoneDataID = new String();
	long PhoneCreateTime;
	double Lat;
	double Lon;
	float TimeZone;
	int Activity;
	String Wave = new String();
	int PR;
	int Result;
	int FlowRate;
	int ResultSource;
	long MeasureTime;
	String Note = new String();
	int ChangeType;
	long LastChangeTime;
	String MechineType = new String();
	String MechineDeviceID = new String();
	/**
	 * Mood, NoteTS and UsedUserid are private, unlike the earlier fields, so outside code reaches
	 * them only through their accessors; their declarations sit after the methods that use them,
	 * which Java allows.
	 */
	private int Mood;
	public long getNoteTS() {
		return NoteTS;
	}
	public void setNoteTS(long noteTS) {
		NoteTS = noteTS;
	}
	/**
	 * Unlike the strings above, these four strings have no initializer and read as null until set.
	 */
	private String temp;
	private String weather;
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
	private String humidity;
	private String visibility;
	public int getMood() {
		return Mood;
	}
	public void setMood(int mood) {
		Mood = mood;
	}
	private long NoteTS;
	public int getUsedUserid() {
		return UsedUserid;
	}
	public void setUsedUserid(int usedUserid) {
		UsedUserid = usedUserid;
	}
	private int UsedUserid;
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
	/**
	 * Setters store the given reference as is, so passing null replaces the empty-string default
	 * with null.
	 */
	public void setPhoneDataID(String phoneDataID) {
		this.PhoneDataID = phoneDataID;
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
	public int getActivity() {
		return Activity;
	}
	public void setActivity(int activity) {
		Activity = activity;
	}
	public String getWave() {
		return Wave;
	}
	public void setWave(String wave) {
		Wave = wave;
	}
	public int getPR() {
		return PR;
	}
	public void setPR(int pr) {
		PR = pr;
	}
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	public int getFlowRate() {
		return FlowRate;
	}
	public void setFlowRate(int flowRate) {
		FlowRate = flowRate;
	}
	public int getResultSource() {
		return ResultSource;
	}
	public void setResultSource(int resultSource) {
		ResultSource = resultSource;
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
		Note = note;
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

}
