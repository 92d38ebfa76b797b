/*
 * A plain holder of one reading. DataBaseTools.toValues reads its non-static fields by reflection
 * and writes each to the TB_BPResult column of the same name (case ignored), or else to the only
 * column ending with that name. So field names, not setters, decide what is stored. Setters copy
 * values without checks.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a blood-pressure reading (the columns of TB_BPResult), as the cloud sync and the readers fill it.
 */
public class Data_TB_BPMeasureResult {
	private int BpActivity;
	private String BpDataID;
	private int BpLevel;
	private long BpMeasureDate;
	private int BpMood;
	private String BpNote;
	private String BpmDeviceID;
	/**
	 * ChangeType fills the changeType column because case is ignored; a value of 2 makes
	 * selectData with care set leave the row out of TB_BPResult queries.
	 */
	private int ChangeType;
	private long DataCreatTime;
	private String DeviceType;
	/**
	 * Sys and Dia are floats and go in as Float values; Pulse, an int, goes in as Integer.
	 */
	private float Dia;
	/**
	 * String fields such as Humidity, Temp and Weather are stored as text, and as SQL NULL while
	 * unset; the primitive fields default to 0 instead.
	 */
	private String Humidity;
	private int IsIHB;
	private long LastChangeTime;
	private double Lat;
	private double Lon;
	private int MeasureType;
	private long NoteChangeTime;
	private int Pulse;
	private float Sys;
	private String Temp;
	private float TimeZone;
	private int UsedUserID;
	private String Visibility;
	private String Wavelet;
	private String Weather;
	/**
	 * BpMeasureID, ListCheck and wHO have setters but no getters, yet they still reach the
	 * database through toValues whenever a column matches their name.
	 */
	private String BpMeasureID;
	/**
	 * A boolean field is written as 1 or 0 by toValues.
	 */
	private boolean ListCheck;
	private String iHealthCloud;
	/**
	 * wHO starts with a lowercase w, not m, so findColumn keeps the key "who": first an exact
	 * column named who, else the only column ending in who.
	 */
	private int wHO;

	public int getBpActivity() {
		return BpActivity;
	}

	public String getBpDataID() {
		return BpDataID;
	}

	public int getBpLevel() {
		return BpLevel;
	}

	public long getBpMeasureDate() {
		return BpMeasureDate;
	}

	public int getBpMood() {
		return BpMood;
	}

	public String getBpNote() {
		return BpNote;
	}

	public String getBpmDeviceID() {
		return BpmDeviceID;
	}

	public int getChangeType() {
		return ChangeType;
	}

	public long getDataCreatTime() {
		return DataCreatTime;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public float getDia() {
		return Dia;
	}

	public String getHumidity() {
		return Humidity;
	}

	public int getIsIHB() {
		return IsIHB;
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

	public int getMeasureType() {
		return MeasureType;
	}

	public long getNoteChangeTime() {
		return NoteChangeTime;
	}

	public int getPulse() {
		return Pulse;
	}

	public float getSys() {
		return Sys;
	}

	public String getTemp() {
		return Temp;
	}

	public float getTimeZone() {
		return TimeZone;
	}

	public int getUsedUserID() {
		return UsedUserID;
	}

	public String getVisibility() {
		return Visibility;
	}

	public String getWavelet() {
		return Wavelet;
	}

	public String getWeather() {
		return Weather;
	}

	public void setBpActivity(int value) {
		this.BpActivity = value;
	}

	public void setBpDataID(String value) {
		this.BpDataID = value;
	}

	public void setBpLevel(int value) {
		this.BpLevel = value;
	}

	public void setBpMeasureDate(long value) {
		this.BpMeasureDate = value;
	}

	public void setBpMeasureID(String value) {
		this.BpMeasureID = value;
	}

	public void setBpMood(int value) {
		this.BpMood = value;
	}

	public void setBpNote(String value) {
		this.BpNote = value;
	}

	public void setBpmDeviceID(String value) {
		this.BpmDeviceID = value;
	}

	public void setChangeType(int value) {
		this.ChangeType = value;
	}

	public void setDataCreatTime(long value) {
		this.DataCreatTime = value;
	}

	public void setDeviceType(String value) {
		this.DeviceType = value;
	}

	public void setDia(float value) {
		this.Dia = value;
	}

	public void setHumidity(String value) {
		this.Humidity = value;
	}

	public void setIsIHB(int value) {
		this.IsIHB = value;
	}

	public void setLastChangeTime(long value) {
		this.LastChangeTime = value;
	}

	public void setLat(double value) {
		this.Lat = value;
	}

	/**
	 * setListCheck(true) is stored as 1 when the record is inserted, false as 0.
	 */
	public void setListCheck(boolean value) {
		this.ListCheck = value;
	}

	public void setLon(double value) {
		this.Lon = value;
	}

	public void setMeasureType(int value) {
		this.MeasureType = value;
	}

	public void setNoteChangeTime(long value) {
		this.NoteChangeTime = value;
	}

	public void setPulse(int value) {
		this.Pulse = value;
	}

	public void setSys(float value) {
		this.Sys = value;
	}

	public void setTemp(String value) {
		this.Temp = value;
	}

	public void setTimeZone(float value) {
		this.TimeZone = value;
	}

	public void setUsedUserID(int value) {
		this.UsedUserID = value;
	}

	public void setVisibility(String value) {
		this.Visibility = value;
	}

	public void setWavelet(String value) {
		this.Wavelet = value;
	}

	public void setWeather(String value) {
		this.Weather = value;
	}

	public void setiHealthCloud(String value) {
		this.iHealthCloud = value;
	}

	public void setwHO(int value) {
		this.wHO = value;
	}
}
