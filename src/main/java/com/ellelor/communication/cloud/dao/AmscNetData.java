/*
 * Holds one sleep-summary record: durations, wake count, start and end times, weather text, mood
 * and activity codes, location, device, and a nested note. It is a mutable bean whose private
 * fields are reached only through accessors that assign or return values without validation or
 * copying. Strings start empty, the device type starts as "AM3" and numbers start at zero. The
 * note is an inner CommentAMSC built per instance by a field initializer; getComment returns that
 * live object, so changing it changes this record.
 */
package com.ellelor.communication.cloud.dao;

public class AmscNetData {
	public String getTemp()
	{
		return temp;
	}

	public void setTemp(String temp)
	{
		this.temp = temp;
	}

	public String getWeather()
	{
		return weather;
	}

	public void setWeather(String weather)
	{
		this.weather = weather;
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
	public int getAwake() {
		return Awake;
	}
	public void setAwake(int awake) {
		Awake = awake;
	}
	public int getDeepSleep() {
		return DeepSleep;
	}
	public void setDeepSleep(int deepSleep) {
		DeepSleep = deepSleep;
	}
	public int getFallSleep() {
		return FallSleep;
	}
	public void setFallSleep(int fallSleep) {
		FallSleep = fallSleep;
	}
	public int getSleep() {
		return Sleep;
	}
	public void setSleep(int sleep) {
		Sleep = sleep;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public CommentAMSC getComment() {
		return comment;
	}
	public void setComment(CommentAMSC comment) {
		this.comment = comment;
	}
	public int getAwakenTimes() {
		return AwakenTimes;
	}
	public void setAwakenTimes(int awakenTimes) {
		AwakenTimes = awakenTimes;
	}
	public long getSleepStartTime() {
		return SleepStartTime;
	}
	public void setSleepStartTime(long sleepStartTime) {
		SleepStartTime = sleepStartTime;
	}
	public long getSleepEndTime() {
		return SleepEndTime;
	}
	public void setSleepEndTime(long sleepEndTime) {
		SleepEndTime = sleepEndTime;
	}
	public String getTimeSectionID() {
		return TimeSectionID;
	}
	public void setTimeSectionID(String timeSectionID) {
		TimeSectionID = timeSectionID;
	}
	public int getNap() {
		return Nap;
	}
	public void setNap(int nap) {
		Nap = nap;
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
	private String PhoneDataID = new String();    	//用户手机端生成的睡眠数据ID
	private long PhoneCreateTime;           		//用户手机端生成数据的时间
	/**
	 * Awake, DeepSleep, FallSleep, Sleep and Nap are independent ints; nothing here checks that
	 * the parts add up to Sleep or that any is non-negative.
	 */
	private int Awake;                      		//苏醒时长
	private int DeepSleep;                  		//深睡时长
	private int FallSleep;                  		//浅睡时长
	private int Sleep;                      		//睡眠时长
	private int Nap;                      			//午睡时长
	/**
	 * Set separately from Awake, so a count of wake-ups and the awake duration can disagree
	 * without any error.
	 */
	private int AwakenTimes;                		//醒来次数
	private String City = new String();        		//城市
	private long MeasureTime;			//测量时间
	private String MechineType = "AM3"; 	//测量设备类型
	private String MechineDeviceID = new String();	//设备序列号
	private CommentAMSC comment  = new CommentAMSC();	//注释
	private double Lat;                       		//纬度
	private double Lon;                       		//经度
	private float TimeZone;                   		//时区
	private int Mood;				//心情
	private int Activity;			//活动类型
	/**
	 * Weather, temp, humidity and visibility are plain strings that are stored and returned
	 * without parsing.
	 */
	private String weather = new String();
	private String temp = new String();
	private String humidity = new String();
	private String visibility = new String();
	/**
	 * SleepStartTime and SleepEndTime are set independently; no accessor checks that the end
	 * follows the start, so a derived length such as end minus start can come out negative.
	 */
	private long SleepStartTime;    //入睡时间
	private long SleepEndTime;  //醒来时间
	private String TimeSectionID = new String();    //时间区段ID

	/**
	 * Non-static inner class, so a new one needs an enclosing AmscNetData, as in record.new
	 * CommentAMSC(); its public fields can also be written without the setters.
	 */
	public class CommentAMSC {
		public String Note;//注释
		public long NoteTS;//注释的时间戳
		public String Pic;//图片
		/**
		 * Sets Note and Pic to empty strings but leaves NoteTS at the long default of 0, so an
		 * untouched note still has non-null text.
		 */
		public CommentAMSC()
		{
			this.Note = new String();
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
