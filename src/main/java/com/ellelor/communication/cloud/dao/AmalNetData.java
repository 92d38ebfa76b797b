/*
 * Holds one measurement record, its plan targets, weather text and a nested note object as a
 * mutable bean whose accessors only assign or return fields, with no validation or copying. Every
 * field is private, so the accessors are the only way in from outside. Strings start empty, the
 * device type starts as "AM3" and numbers start at zero, so a fresh instance has no null fields.
 * The note lives in the inner class CommentAMAL; each outer instance builds its own in a field
 * initializer, and getComment returns that live object, so edits to it change this record.
 */
package com.ellelor.communication.cloud.dao;

public class AmalNetData
{
	public String getWeather()
	{
		return weather;
	}

	public void setWeather(String weather)
	{
		this.weather = weather;
	}

	public String getTemp()
	{
		return temp;
	}

	public void setTemp(String temp)
	{
		this.temp = temp;
	}

	public String getHumidity()
	{
		return humidity;
	}

	public void setHumidity(String humidity)
	{
		this.humidity = humidity;
	}

	public String getVisibility()
	{
		return visibility;
	}

	public void setVisibility(String visibility)
	{
		this.visibility = visibility;
	}

	public int getMood()
	{
		return Mood;
	}
	public void setMood(int mood)
	{
		Mood = mood;
	}
	public int getActivity()
	{
		return Activity;
	}
	public void setActivity(int activity)
	{
		Activity = activity;
	}
	
	public int getOutDoorRatio()
	{
		return OutDoorRatio;
	}
	public void setOutDoorRatio(int outDoorRatio)
	{
		OutDoorRatio = outDoorRatio;
	}
	public int getChangeType()
	{
		return ChangeType;
	}
	public void setChangeType(int changeType)
	{
		ChangeType = changeType;
	}
	public long getLastChangeTime()
	{
		return LastChangeTime;
	}
	public void setLastChangeTime(long lastChangeTime)
	{
		LastChangeTime = lastChangeTime;
	}
	public String getPhoneDataID()
	{
		return PhoneDataID;
	}
	public void setPhoneDataID(String phoneDataID)
	{
		PhoneDataID = phoneDataID;
	}
	public long getPhoneCreateTime()
	{
		return PhoneCreateTime;
	}
	public void setPhoneCreateTime(long phoneCreateTime)
	{
		PhoneCreateTime = phoneCreateTime;
	}
	public double getLat()
	{
		return Lat;
	}
	public void setLat(double lat)
	{
		Lat = lat;
	}
	public double getLon()
	{
		return Lon;
	}
	public void setLon(double lon)
	{
		Lon = lon;
	}
	public float getTimeZone()
	{
		return TimeZone;
	}
	public void setTimeZone(float timeZone)
	{
		TimeZone = timeZone;
	}
	
	public float getCalories()
	{
		return Calories;
	}
	public void setCalories(float calories)
	{
		Calories = calories;
	}
	public int getStepLength()
	{
		return StepLength;
	}
	public void setStepLength(int stepLength)
	{
		StepLength = stepLength;
	}
	public int getSteps()
	{
		return Steps;
	}
	public void setSteps(int steps)
	{
		Steps = steps;
	}
	public int getPlanSteps() {
		return PlanSteps;
	}
	public void setPlanSteps(int planSteps) {
		PlanSteps = planSteps;
	}
	public float getPlanCalories() {
		return PlanCalories;
	}
	public void setPlanCalories(float planCalories) {
		PlanCalories = planCalories;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public CommentAMAL getComment() {
		return comment;
	}
	public void setComment(CommentAMAL comment) {
		this.comment = comment;
	}
	public long getMeasureTime()
	{
		return MeasureTime;
	}
	public void setMeasureTime(long measureTime)
	{
		MeasureTime = measureTime;
	}
	public String getMechineType()
	{
		return MechineType;
	}
	public void setMechineType(String mechineType)
	{
		MechineType = mechineType;
	}
	public String getMechineDeviceID()
	{
		return MechineDeviceID;
	}
	public void setMechineDeviceID(String mechineDeviceID)
	{
		MechineDeviceID = mechineDeviceID;
	}
	
	private int ChangeType;                 //修改类型
	private long LastChangeTime;            //修改时间
	private String PhoneDataID = new String();    //用户手机端生成的数据ID
	private long PhoneCreateTime;           //用户手机端生成数据的时间
	private double Lat;                       	//纬度
	private double Lon;                       	//经度
	private float TimeZone;                   	//时区
	private float Calories;                 	//卡路里
	private int StepLength;                 	//步幅
	private int Steps;                      	//步数
	private String City = new String();				//城市
	/**
	 * PlanSteps is an int while PlanCalories is a float, matching the types of Steps and Calories;
	 * the accessors never compare plan and actual values.
	 */
	private int PlanSteps;						//计画步数
	private float PlanCalories;					//计画卡路里
	private long MeasureTime;					//测量时间
	private String MechineType = "AM3"; 					//测量设备类型
	private String MechineDeviceID = new String();			//设备序列号
	/**
	 * Weather, temp, humidity and visibility are kept as strings, so any numeric reading is stored
	 * as text and nothing here parses or checks it.
	 */
	private String weather = new String();
    private String temp = new String();
    private String humidity = new String();
	private String visibility = new String();
	/**
	 * setComment can swap in another CommentAMAL or null; getComment then returns whatever was
	 * last set.
	 */
	private CommentAMAL comment  = new CommentAMAL();	//注释
	private int Activity;             //活动类型 
	private int OutDoorRatio;		//室内外
	private int Mood;				//心情

	/**
	 * Non-static inner class, so creating one needs an enclosing AmalNetData, as in record.new
	 * CommentAMAL(); its fields are public and can be changed without the setters.
	 */
	public class CommentAMAL {
		
		public String Note;//注释
		public long NoteTS;//注释的时间戳
		public String Pic;//图片
		/**
		 * Starts with empty Note and Pic and a zero NoteTS, so a record with no note still returns
		 * non-null strings.
		 */
		public CommentAMAL()
		{
			this.Note = new String();
			this.NoteTS = 0;
			this.Pic = new String();
		}
		public String getNote() {
			return Note;
		}
		public void setNote(String note) {
			Note = note;
		}
		public long getNoteTS() {
			return NoteTS;
		}
		public void setNoteTS(long noteTS) {
			NoteTS = noteTS;
		}
		public String getPic() {
			return Pic;
		}
		public void setPic(String pic) {
			Pic = pic;
		}
	}
}
