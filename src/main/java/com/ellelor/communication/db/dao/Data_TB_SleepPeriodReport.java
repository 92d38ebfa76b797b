/*
 * Holds one sleep-period summary: start and end times, several integer sleep, deep-sleep, awake,
 * fall-asleep, nap and awakening values, mood and activity, comment text with a picture string and
 * its own timestamp, weather strings, city, location, and device and phone identifiers. Every
 * field except iHealthCloud has a getter and a setter that pass the value through unchanged;
 * iHealthCloud can only be set. No method checks that the integer values agree with each other or
 * that the start precedes the end.
 */
package com.ellelor.communication.db.dao;

/**
 * A record of a tracker sleep period, as the cloud sync and the readers fill it.
 */
public class Data_TB_SleepPeriodReport {
	private int AmslActivity;
	/**
	 * AmslAwake and AmslAwakenTimes are separate ints that the class does not relate, so setting
	 * one leaves the other as it was.
	 */
	private int AmslAwake;
	private int AmslAwakenTimes;
	private int AmslChangeType;
	private String AmslCity;
	private String AmslComment;
	private String AmslCommentPic;
	/**
	 * The comment timestamp is a long kept apart from AmslLastChangeTime, so setting AmslComment
	 * moves neither time.
	 */
	private long AmslCommentTS;
	/**
	 * AmslDeepSleep, AmslFallSleep, AmslNap and AmslSleep are independent ints; none is derived
	 * from the start and end times, so changing the times does not change them.
	 */
	private int AmslDeepSleep;
	private int AmslFallSleep;
	/**
	 * Humidity, temp, visibility, weather and city are strings, so any text is accepted and
	 * nothing is parsed.
	 */
	private String AmslHumidity;
	private long AmslLastChangeTime;
	private double AmslLat;
	private double AmslLon;
	private long AmslMeasureTime;
	private String AmslMechineDeviceID;
	private String AmslMechineType;
	private int AmslMood;
	private int AmslNap;
	private long AmslPhoneCreateTime;
	private String AmslPhoneDataID;
	private int AmslSleep;
	/**
	 * Start and end are stored as given; an end earlier than the start is accepted and returned
	 * unchanged.
	 */
	private long AmslSleepEndTime;
	private long AmslSleepStartTime;
	private String AmslTemp;
	/**
	 * Also present as a string in Data_TB_SleepDetailReport; nothing here links the two records.
	 */
	private String AmslTimeSectionID;
	/**
	 * Float, so an offset of 5.5 comes back unchanged from getAmslTimeZone.
	 */
	private float AmslTimeZone;
	private String AmslVisibility;
	private String AmslWeather;
	/**
	 * Has a setter only; no getter reads it in this class.
	 */
	private String iHealthCloud;

	public int getAmslActivity() {
		return AmslActivity;
	}

	public int getAmslAwake() {
		return AmslAwake;
	}

	public int getAmslAwakenTimes() {
		return AmslAwakenTimes;
	}

	public int getAmslChangeType() {
		return AmslChangeType;
	}

	public String getAmslCity() {
		return AmslCity;
	}

	public String getAmslComment() {
		return AmslComment;
	}

	public String getAmslCommentPic() {
		return AmslCommentPic;
	}

	public long getAmslCommentTS() {
		return AmslCommentTS;
	}

	public int getAmslDeepSleep() {
		return AmslDeepSleep;
	}

	public int getAmslFallSleep() {
		return AmslFallSleep;
	}

	public String getAmslHumidity() {
		return AmslHumidity;
	}

	public long getAmslLastChangeTime() {
		return AmslLastChangeTime;
	}

	public double getAmslLat() {
		return AmslLat;
	}

	public double getAmslLon() {
		return AmslLon;
	}

	public long getAmslMeasureTime() {
		return AmslMeasureTime;
	}

	public String getAmslMechineDeviceID() {
		return AmslMechineDeviceID;
	}

	public String getAmslMechineType() {
		return AmslMechineType;
	}

	public int getAmslMood() {
		return AmslMood;
	}

	public int getAmslNap() {
		return AmslNap;
	}

	public long getAmslPhoneCreateTime() {
		return AmslPhoneCreateTime;
	}

	public String getAmslPhoneDataID() {
		return AmslPhoneDataID;
	}

	public int getAmslSleep() {
		return AmslSleep;
	}

	public long getAmslSleepEndTime() {
		return AmslSleepEndTime;
	}

	public long getAmslSleepStartTime() {
		return AmslSleepStartTime;
	}

	public String getAmslTemp() {
		return AmslTemp;
	}

	public String getAmslTimeSectionID() {
		return AmslTimeSectionID;
	}

	public float getAmslTimeZone() {
		return AmslTimeZone;
	}

	public String getAmslVisibility() {
		return AmslVisibility;
	}

	public String getAmslWeather() {
		return AmslWeather;
	}

	public void setAmslActivity(int value) {
		this.AmslActivity = value;
	}

	public void setAmslAwake(int value) {
		this.AmslAwake = value;
	}

	public void setAmslAwakenTimes(int value) {
		this.AmslAwakenTimes = value;
	}

	public void setAmslChangeType(int value) {
		this.AmslChangeType = value;
	}

	public void setAmslCity(String value) {
		this.AmslCity = value;
	}

	public void setAmslComment(String value) {
		this.AmslComment = value;
	}

	public void setAmslCommentPic(String value) {
		this.AmslCommentPic = value;
	}

	public void setAmslCommentTS(long value) {
		this.AmslCommentTS = value;
	}

	public void setAmslDeepSleep(int value) {
		this.AmslDeepSleep = value;
	}

	public void setAmslFallSleep(int value) {
		this.AmslFallSleep = value;
	}

	public void setAmslHumidity(String value) {
		this.AmslHumidity = value;
	}

	public void setAmslLastChangeTime(long value) {
		this.AmslLastChangeTime = value;
	}

	public void setAmslLat(double value) {
		this.AmslLat = value;
	}

	public void setAmslLon(double value) {
		this.AmslLon = value;
	}

	public void setAmslMeasureTime(long value) {
		this.AmslMeasureTime = value;
	}

	public void setAmslMechineDeviceID(String value) {
		this.AmslMechineDeviceID = value;
	}

	public void setAmslMechineType(String value) {
		this.AmslMechineType = value;
	}

	public void setAmslMood(int value) {
		this.AmslMood = value;
	}

	public void setAmslNap(int value) {
		this.AmslNap = value;
	}

	public void setAmslPhoneCreateTime(long value) {
		this.AmslPhoneCreateTime = value;
	}

	public void setAmslPhoneDataID(String value) {
		this.AmslPhoneDataID = value;
	}

	public void setAmslSleep(int value) {
		this.AmslSleep = value;
	}

	public void setAmslSleepEndTime(long value) {
		this.AmslSleepEndTime = value;
	}

	public void setAmslSleepStartTime(long value) {
		this.AmslSleepStartTime = value;
	}

	public void setAmslTemp(String value) {
		this.AmslTemp = value;
	}

	public void setAmslTimeSectionID(String value) {
		this.AmslTimeSectionID = value;
	}

	public void setAmslTimeZone(float value) {
		this.AmslTimeZone = value;
	}

	public void setAmslVisibility(String value) {
		this.AmslVisibility = value;
	}

	public void setAmslWeather(String value) {
		this.AmslWeather = value;
	}

	public void setiHealthCloud(String value) {
		this.iHealthCloud = value;
	}
}
