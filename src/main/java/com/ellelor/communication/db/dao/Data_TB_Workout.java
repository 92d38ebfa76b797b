/*
 * Keeps the values of one workout as a mutable bean whose fields all carry the Workout_ prefix. It
 * holds calories, distance, steps and minutes, the place and weather, an attached comment with
 * picture and timestamp, and the phone-side bookkeeping fields. Values are set and read one at a
 * time without checks, and a field whose setter never runs keeps 0 or null.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a tracker workout, as the cloud sync and the readers fill it.
 */
public class Data_TB_Workout {
	private String Workout_Atmosphere;
	/**
	 * Calories is a float, while Distance, Steps and SpendMinutes are ints, so distance has no
	 * fractional part here. A reading of 1234.6 must be rounded or truncated by the caller before
	 * setWorkout_Distance, and the int fields top out at 2147483647.
	 */
	private float Workout_Calories;
	/**
	 * ChangeType is a bare int with no range check; whatever value the caller sets is kept.
	 */
	private int Workout_ChangeType;
	private String Workout_City;
	private String Workout_CommentNote;
	private String Workout_CommentPic;
	/**
	 * The three comment fields (note text, picture string and the CommentTS time) are independent.
	 * Setting one neither fills nor clears the others.
	 */
	private long Workout_CommentTS;
	private int Workout_Distance;
	/**
	 * Humidity and Temperature, like Atmosphere, City and WeatherCode, are Strings. They stay null
	 * until set and are kept exactly as given, with no parsing.
	 */
	private String Workout_Humidity;
	private long Workout_LastChangeTime;
	/**
	 * Lat and Lon are doubles, so they keep about 15 to 16 significant digits; TimeZone further
	 * down is a float.
	 */
	private double Workout_Lat;
	private double Workout_Lon;
	private String Workout_MechineDeviceID;
	private String Workout_MechineType;
	/**
	 * PhoneCreateTime and LastChangeTime are longs that this class never fills itself, so a record
	 * built without their setters holds 0 in both.
	 */
	private long Workout_PhoneCreateTime;
	/**
	 * PhoneDataID is free text with no format check; a record whose setter never runs holds null.
	 */
	private String Workout_PhoneDataID;
	private int Workout_SpendMinutes;
	private int Workout_Steps;
	private String Workout_Temperature;
	private float Workout_TimeZone;
	private String Workout_WeatherCode;
	private String Workout_iHealthCloud;

	public String getWorkout_Atmosphere() {
		return Workout_Atmosphere;
	}

	public float getWorkout_Calories() {
		return Workout_Calories;
	}

	public int getWorkout_ChangeType() {
		return Workout_ChangeType;
	}

	public String getWorkout_City() {
		return Workout_City;
	}

	public String getWorkout_CommentNote() {
		return Workout_CommentNote;
	}

	public String getWorkout_CommentPic() {
		return Workout_CommentPic;
	}

	public long getWorkout_CommentTS() {
		return Workout_CommentTS;
	}

	public int getWorkout_Distance() {
		return Workout_Distance;
	}

	public String getWorkout_Humidity() {
		return Workout_Humidity;
	}

	public long getWorkout_LastChangeTime() {
		return Workout_LastChangeTime;
	}

	public double getWorkout_Lat() {
		return Workout_Lat;
	}

	public double getWorkout_Lon() {
		return Workout_Lon;
	}

	public String getWorkout_MechineDeviceID() {
		return Workout_MechineDeviceID;
	}

	public String getWorkout_MechineType() {
		return Workout_MechineType;
	}

	public long getWorkout_PhoneCreateTime() {
		return Workout_PhoneCreateTime;
	}

	public String getWorkout_PhoneDataID() {
		return Workout_PhoneDataID;
	}

	public int getWorkout_SpendMinutes() {
		return Workout_SpendMinutes;
	}

	public int getWorkout_Steps() {
		return Workout_Steps;
	}

	public String getWorkout_Temperature() {
		return Workout_Temperature;
	}

	public float getWorkout_TimeZone() {
		return Workout_TimeZone;
	}

	public String getWorkout_WeatherCode() {
		return Workout_WeatherCode;
	}

	public void setWorkout_Atmosphere(String value) {
		this.Workout_Atmosphere = value;
	}

	public void setWorkout_Calories(float value) {
		this.Workout_Calories = value;
	}

	public void setWorkout_ChangeType(int value) {
		this.Workout_ChangeType = value;
	}

	public void setWorkout_City(String value) {
		this.Workout_City = value;
	}

	public void setWorkout_CommentNote(String value) {
		this.Workout_CommentNote = value;
	}

	public void setWorkout_CommentPic(String value) {
		this.Workout_CommentPic = value;
	}

	public void setWorkout_CommentTS(long value) {
		this.Workout_CommentTS = value;
	}

	public void setWorkout_Distance(int value) {
		this.Workout_Distance = value;
	}

	public void setWorkout_Humidity(String value) {
		this.Workout_Humidity = value;
	}

	public void setWorkout_LastChangeTime(long value) {
		this.Workout_LastChangeTime = value;
	}

	public void setWorkout_Lat(double value) {
		this.Workout_Lat = value;
	}

	public void setWorkout_Lon(double value) {
		this.Workout_Lon = value;
	}

	public void setWorkout_MechineDeviceID(String value) {
		this.Workout_MechineDeviceID = value;
	}

	public void setWorkout_MechineType(String value) {
		this.Workout_MechineType = value;
	}

	public void setWorkout_PhoneCreateTime(long value) {
		this.Workout_PhoneCreateTime = value;
	}

	public void setWorkout_PhoneDataID(String value) {
		this.Workout_PhoneDataID = value;
	}

	public void setWorkout_SpendMinutes(int value) {
		this.Workout_SpendMinutes = value;
	}

	public void setWorkout_Steps(int value) {
		this.Workout_Steps = value;
	}

	public void setWorkout_Temperature(String value) {
		this.Workout_Temperature = value;
	}

	public void setWorkout_TimeZone(float value) {
		this.Workout_TimeZone = value;
	}

	public void setWorkout_WeatherCode(String value) {
		this.Workout_WeatherCode = value;
	}

	public void setWorkout_iHealthCloud(String value) {
		this.Workout_iHealthCloud = value;
	}
}
