/*
 * Holds one day's activity report row: change state and times, client data id, location and time
 * zone, calories, step length, steps and their planned targets, city, comment text, location, time
 * and picture, measurement time, phone type and device id, user id, mood, weather strings and an
 * activity code. The no-argument constructor sets all eleven String fields to empty strings and
 * primitives to zero, and leaves the boxed latitude and longitude null. The 27-argument
 * constructor copies every field as given, and toString prints all fields in declaration order.
 */
package com.ellelor.communication.db.dao;

/**
 * 活动表存储类
 */
public class Data_TB_ActivityDayReport {
	private int amalChangeType; // 修改状态
	private long amalLastChangeTime; // 最后修改时间
	private String amalPhoneDataID;// 客户端数据ID
	private long amalPhoneCreateTime; // 客户端创建时间
	/**
	 * amalLat and amalLon are boxed Double, unlike every other number here, so they can be null.
	 * The default constructor leaves them null, and unboxing that into a double throws
	 * NullPointerException.
	 */
	private Double amalLat;// 纬度
	private Double amalLon;// 经度
	private float amalTimeZone;// 时区
	private float amalCalories;// 卡路里
	private int amalStepLength;// 用户步长
	private int amalSteps;// 步数
	private float amalPlanCalories;// 计划卡路里
	private int amalPlanSteps;// 计划有效步数
	private String amalCity;// 城市
	private String amalComment;// 评论
	private long amalMeasureTime;// 用户测量时间
	private String amalMechineType;// 手机类型
	private String amalMechineDeviceID;// 手机唯一识别码
	private String iHealthCloud;// 用户ID
	private int amalMood;// 心情
	private float amalComLocation;// 用户评论位置
	/**
	 * Temperature, weather, humidity and visibility are kept as Strings, not numbers.
	 */
	private String amalTemp;
	private String amalWeather;
	private String amalHumidity;
	private String amalVisibility;
	/**
	 * Stored as a plain int code; this class gives its values no meaning or range.
	 */
	private int amalActivity;

	private long amalCommentTS;// 评论时间
	private String amalCommentPic;// 评论的图片
	/**
	 * Every String field gets its empty value here rather than from a field initializer, so
	 * objects built with the full constructor can still hold null strings.
	 */
	public Data_TB_ActivityDayReport() {
		super();
		amalPhoneDataID = new String();
		amalCity = new String();
		amalWeather= new String();
		amalTemp= new String();
		amalHumidity= new String();
		amalVisibility= new String();
		amalCommentPic= new String();
		amalComment = new String();
		amalMechineType = new String();
		amalMechineDeviceID = new String();
		iHealthCloud = new String();
	}

	/**
	 * Parameter order follows the field declarations. Many neighbours share a type (amalTimeZone
	 * and amalCalories are adjacent floats, amalStepLength and amalSteps adjacent ints, amalTemp
	 * through amalVisibility four Strings), so swapped arguments compile and store the wrong
	 * values silently.
	 */
	public Data_TB_ActivityDayReport(int amalChangeType,
			long amalLastChangeTime, String amalPhoneDataID,
			long amalPhoneCreateTime, Double amalLat, Double amalLon,
			float amalTimeZone, float amalCalories, int amalStepLength,
			int amalSteps, float amalPlanCalories, int amalPlanSteps,
			String amalCity, String amalComment, long amalMeasureTime,
			String amalMechineType, String amalMechineDeviceID,
			String iHealthCloud, int amalMood, float amalComLocation,
			String amalTemp, String amalWeather, String amalHumidity, 
			String amalVisibility, int amalActivity,
			long amalCommentTS, String amalCommentPic) {
		super();
		this.amalChangeType = amalChangeType;
		this.amalLastChangeTime = amalLastChangeTime;
		this.amalPhoneDataID = amalPhoneDataID;
		this.amalPhoneCreateTime = amalPhoneCreateTime;
		this.amalLat = amalLat;
		this.amalLon = amalLon;
		this.amalTimeZone = amalTimeZone;
		this.amalCalories = amalCalories;
		this.amalStepLength = amalStepLength;
		this.amalSteps = amalSteps;
		this.amalPlanCalories = amalPlanCalories;
		this.amalPlanSteps = amalPlanSteps;
		this.amalCity = amalCity;
		this.amalComment = amalComment;
		this.amalMeasureTime = amalMeasureTime;
		this.amalMechineType = amalMechineType;
		this.amalMechineDeviceID = amalMechineDeviceID;
		this.iHealthCloud = iHealthCloud;
		this.amalMood = amalMood;
		this.amalComLocation = amalComLocation;
		this.amalTemp = amalTemp;
		this.amalWeather = amalWeather;
		this.amalHumidity = amalHumidity;
		this.amalVisibility = amalVisibility;
		this.amalActivity = amalActivity;
		this.amalCommentTS = amalCommentTS;
		this.amalCommentPic = amalCommentPic;
	}

	/**
	 * Concatenates every field, so null strings or coordinates print as "null". A new field must
	 * be added here by hand to appear in the output.
	 */
	@Override
	public String toString() {
		return "Data_TB_ActivityDayReport [amalChangeType=" + amalChangeType
				+ ", amalLastChangeTime=" + amalLastChangeTime
				+ ", amalPhoneDataID=" + amalPhoneDataID
				+ ", amalPhoneCreateTime=" + amalPhoneCreateTime
				+ ", amalLat=" + amalLat + ", amalLon=" + amalLon
				+ ", amalTimeZone=" + amalTimeZone + ", amalCalories="
				+ amalCalories + ", amalStepLength=" + amalStepLength
				+ ", amalSteps=" + amalSteps + ", amalPlanCalories="
				+ amalPlanCalories + ", amalPlanSteps=" + amalPlanSteps
				+ ", amalCity=" + amalCity + ", amalComment=" + amalComment
				+ ", amalMeasureTime=" + amalMeasureTime
				+ ", amalMechineType=" + amalMechineType
				+ ", amalMechineDeviceID=" + amalMechineDeviceID
				+ ", iHealthCloud=" + iHealthCloud + ", amalMood=" + amalMood
				+ ", amalComLocation=" + amalComLocation + ", amalTemp="
				+ amalTemp + ", amalWeather=" + amalWeather
				+ ", amalHumidity=" + amalHumidity + ", amalVisibility="
				+ amalVisibility + ", amalActivity=" + amalActivity + ", amalCommentTS=" + amalCommentTS + ", amalCommentPic=" + amalCommentPic + "]";
	}


	/**
	 * Comment time is a long kept separately from amalMeasureTime and amalLastChangeTime, and
	 * nothing here links the three.
	 */
	public long getAmalCommentTS() {
		return amalCommentTS;
	}

	public void setAmalCommentTS(long amalCommentTS) {
		this.amalCommentTS = amalCommentTS;
	}

	public String getAmalCommentPic() {
		return amalCommentPic;
	}

	public void setAmalCommentPic(String amalCommentPic) {
		this.amalCommentPic = amalCommentPic;
	}
	
	public int getAmalChangeType() {
		return amalChangeType;
	}

	public void setAmalChangeType(int amalChangeType) {
		this.amalChangeType = amalChangeType;
	}

	public long getAmalLastChangeTime() {
		return amalLastChangeTime;
	}

	public void setAmalLastChangeTime(long amalLastChangeTime) {
		this.amalLastChangeTime = amalLastChangeTime;
	}

	public String getAmalPhoneDataID() {
		return amalPhoneDataID;
	}

	public void setAmalPhoneDataID(String amalPhoneDataID) {
		this.amalPhoneDataID = amalPhoneDataID;
	}

	public long getAmalPhoneCreateTime() {
		return amalPhoneCreateTime;
	}

	public void setAmalPhoneCreateTime(long amalPhoneCreateTime) {
		this.amalPhoneCreateTime = amalPhoneCreateTime;
	}

	/**
	 * May return null, both after the default constructor and when the full constructor or setter
	 * was given null.
	 */
	public Double getAmalLat() {
		return amalLat;
	}

	public void setAmalLat(Double amalLat) {
		this.amalLat = amalLat;
	}

	public Double getAmalLon() {
		return amalLon;
	}

	public void setAmalLon(Double amalLon) {
		this.amalLon = amalLon;
	}

	public float getAmalTimeZone() {
		return amalTimeZone;
	}

	public void setAmalTimeZone(float amalTimeZone) {
		this.amalTimeZone = amalTimeZone;
	}

	public float getAmalCalories() {
		return amalCalories;
	}

	public void setAmalCalories(float amalCalories) {
		this.amalCalories = amalCalories;
	}

	public int getAmalStepLength() {
		return amalStepLength;
	}

	public void setAmalStepLength(int amalStepLength) {
		this.amalStepLength = amalStepLength;
	}

	public int getAmalSteps() {
		return amalSteps;
	}

	public void setAmalSteps(int amalSteps) {
		this.amalSteps = amalSteps;
	}

	public float getAmalPlanCalories() {
		return amalPlanCalories;
	}

	public void setAmalPlanCalories(float amalPlanCalories) {
		this.amalPlanCalories = amalPlanCalories;
	}

	public int getAmalPlanSteps() {
		return amalPlanSteps;
	}

	public void setAmalPlanSteps(int amalPlanSteps) {
		this.amalPlanSteps = amalPlanSteps;
	}

	public String getAmalCity() {
		return amalCity;
	}

	public void setAmalCity(String amalCity) {
		this.amalCity = amalCity;
	}

	public String getAmalComment() {
		return amalComment;
	}

	public void setAmalComment(String amalComment) {
		this.amalComment = amalComment;
	}

	public long getAmalMeasureTime() {
		return amalMeasureTime;
	}

	/**
	 * Measurement time is a plain long, and this class fixes no unit for it.
	 */
	public void setAmalMeasureTime(long amalMeasureTime) {
		this.amalMeasureTime = amalMeasureTime;
	}

	public String getAmalMechineType() {
		return amalMechineType;
	}

	public void setAmalMechineType(String amalMechineType) {
		this.amalMechineType = amalMechineType;
	}

	public String getAmalMechineDeviceID() {
		return amalMechineDeviceID;
	}

	public void setAmalMechineDeviceID(String amalMechineDeviceID) {
		this.amalMechineDeviceID = amalMechineDeviceID;
	}

	/**
	 * The accessor names keep the field's lowercase i, so they read getiHealthCloud and
	 * setiHealthCloud. Per the field note, this holds the user ID.
	 */
	public String getiHealthCloud() {
		return iHealthCloud;
	}

	public void setiHealthCloud(String iHealthCloud) {
		this.iHealthCloud = iHealthCloud;
	}

	public int getAmalMood() {
		return amalMood;
	}

	/**
	 * Mood is an int with no range check, so any value is stored.
	 */
	public void setAmalMood(int amalMood) {
		this.amalMood = amalMood;
	}

	public float getAmalComLocation() {
		return amalComLocation;
	}

	public void setAmalComLocation(float amalComLocation) {
		this.amalComLocation = amalComLocation;
	}
	
	public String getAmalTemp() {
		return amalTemp;
	}

	public void setAmalTemp(String amalTemp) {
		this.amalTemp = amalTemp;
	}

	public String getAmalWeather() {
		return amalWeather;
	}

	public void setAmalWeather(String amalWeather) {
		this.amalWeather = amalWeather;
	}

	public String getAmalHumidity() {
		return amalHumidity;
	}

	public void setAmalHumidity(String amalHumidity) {
		this.amalHumidity = amalHumidity;
	}

	public String getAmalVisibility() {
		return amalVisibility;
	}

	public void setAmalVisibility(String amalVisibility) {
		this.amalVisibility = amalVisibility;
	}

	public int getAmalActivity() {
		return amalActivity;
	}

	public void setAmalActivity(int amalActivity) {
		this.amalActivity = amalActivity;
	}
	
	
	
}
