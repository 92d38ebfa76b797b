/*
 * Reads the current user's sleep results from the local database and turns them into chart
 * buckets. getAMSleepByDay returns today's readings from TB_AmsResult, and getSleepByWeekMonthYear
 * returns period rows from TB_AmslResult over a 7-day, 30-day or one-year window.
 * dealWithSleepDayMap groups the daily list into 24 hourly buckets, and sleepWeekMonthYearMap
 * groups the period list into 7, 30 or 12 buckets, each keyed by index with an AMSleepTrends
 * value. Both queries filter on AppsDeviceParameters.CurrentUser_Name and share one static
 * DataBaseTools.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_SleepDetailReport;
import com.ellelor.communication.db.dao.Data_TB_SleepPeriodReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class AMSleepTrendsTools {
	private static final String TAG = AMSleepTrendsTools.class.getSimpleName();
	/**
	 * Shared by every call and never reset; the first query creates it with whatever Context its
	 * caller supplies.
	 */
	private static DataBaseTools db=null;
	/**
	 * 获取—AM—日睡眠
	 * @param context
	 * @return Data_TB_SleepDetailReport 集
	 */
	public static ArrayList<Data_TB_SleepDetailReport> getAMSleepByDay(Context context){
		ArrayList<Data_TB_SleepDetailReport> sleepList = new ArrayList<Data_TB_SleepDetailReport>();
		//当天零点的时间戳
		long startAM_ts;
		//获取当前时间戳
		long curTimeStamp = System.currentTimeMillis()/1000;
		// Keeps only the date part of the formatted current time and re-parses it with a midnight
		// clock, so the query selects only rows measured after the start of today.
		String curTimeString = PublicMethod.TS2String(curTimeStamp);
		String[] temp = curTimeString.split(" ");
		long todayStart = PublicMethod.String2TS(temp[0] + " 00:00:00");
		startAM_ts = todayStart ;

		if(db==null)
			db=new DataBaseTools(context);
		//查数据库
		String conditionStr="" ;
		// Doubling single quotes stops a user name that contains an apostrophe from ending the SQL
		// string literal early.
		conditionStr = "ihealthCloud = '"+String.valueOf(AppsDeviceParameters.CurrentUser_Name).replace("'", "''")+"' and "
				+"TB_amsMeasureTime > "+startAM_ts+" Order By TB_amsMeasureTime Desc";
		Cursor sleepDayCur=db.selectData("TB_AmsResult", null, conditionStr);

		//把值 放入 sleepList 中
		if(sleepDayCur != null){
			if (sleepDayCur.getCount() > 0) {
				// Rows arrive newest first, so walking from the last row back to the first fills
				// sleepList oldest first. A null or empty cursor yields an empty list.
				sleepDayCur.moveToLast();
				while (!sleepDayCur.isBeforeFirst()) {
					Data_TB_SleepDetailReport tb_sleep_per_Data = new Data_TB_SleepDetailReport();
					tb_sleep_per_Data.setAmsSleepLevel((sleepDayCur.getInt(sleepDayCur.getColumnIndex("TB_amsSleepLevel"))));
					tb_sleep_per_Data.setAmsMeasureTime((sleepDayCur.getLong(sleepDayCur.getColumnIndex("TB_amsMeasureTime"))));	
					sleepList.add(tb_sleep_per_Data);
					sleepDayCur.moveToPrevious();
				}
			}
		}
		if(sleepDayCur!=null)
		{
			sleepDayCur.close();
		}
		return sleepList;
	}

	/**
	 * 获取——AM—周月年睡眠
	 * @param type（周、月、年）
	 * @return Data_TB_SleepPeriodReport 集
	 */
	public static ArrayList<Data_TB_SleepPeriodReport> getSleepByWeekMonthYear(Context context,int type){
		ArrayList<Data_TB_SleepPeriodReport> sleepWeekMonYearList = new ArrayList<Data_TB_SleepPeriodReport>();
		long startAM_ts = 0;
		//获取当前时间戳
		long curTimeStamp = System.currentTimeMillis()/1000;
		String curTimeString = PublicMethod.TS2String(curTimeStamp);
		String[] temp = curTimeString.split(" ");
		
		// Types 1 and 2 count back from the last second of today: 604800 s is 7 × 86400 and
		// 2592000 s is 30 × 86400. Any type other than 1 to 3 leaves startAM_ts at 0, which
		// selects all of the user's rows with a positive measure time.
		if(type == 1){//周
			long todayEnd = PublicMethod.String2TS(temp[0] + " 23:59:59");
			startAM_ts = todayEnd - 604800;//一周的时间戳
		}else if(type==2){//月
			long todayEnd = PublicMethod.String2TS(temp[0] + " 23:59:59");
			startAM_ts = todayEnd - 2592000;//30天的时间戳
		}else if(type==3){//年
			// The year view keeps the current month, day and time of day and lowers only the year
			// by one.
			String[] tempTime = temp[0].split("-");//年-月-日
			int lastYear =Integer.parseInt(tempTime[0]) -1;
			String startAM_Str=lastYear+"-"+tempTime[1]+"-"+tempTime[2]+" "+temp[1];
			startAM_ts = PublicMethod.String2TS(startAM_Str);
		}
		//数据库
		if(db==null)
			db=new DataBaseTools(context);
		//查数据库
		String conditionStr="" ;
		// Uses the same user filter as the day query, but on the period table and its
		// TB_amslMeasureTime column.
		conditionStr = "ihealthCloud = '"+String.valueOf(AppsDeviceParameters.CurrentUser_Name).replace("'", "''")+"' and "
				+"TB_amslMeasureTime > "+startAM_ts+" Order By TB_amslMeasureTime Desc";
		Log.i(TAG, "conditionStr = "+conditionStr);
		Cursor sleepWeekMonYearCur=db.selectData("TB_AmslResult", null, conditionStr);
		Log.i(TAG, "sleepWeekMonYearCur.getCount() = " + (sleepWeekMonYearCur != null ? sleepWeekMonYearCur.getCount() : "null"));

		if(sleepWeekMonYearCur != null){
			if (sleepWeekMonYearCur.getCount() > 0) {
				// The newest-first result is walked backwards, so the list ends up in ascending
				// measure time.
				sleepWeekMonYearCur.moveToLast();
				while (!sleepWeekMonYearCur.isBeforeFirst()) {

					Data_TB_SleepPeriodReport tb_sleep_day_Data = new Data_TB_SleepPeriodReport();

					tb_sleep_day_Data.setAmslAwake((sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslAwake"))));
					tb_sleep_day_Data.setAmslDeepSleep((sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslDeepSleep"))));	
					tb_sleep_day_Data.setAmslSleep((sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslSleep"))));	
					tb_sleep_day_Data.setAmslFallSleep((sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslFallSleep"))));	
					tb_sleep_day_Data.setAmslSleepEndTime((sleepWeekMonYearCur.getLong(sleepWeekMonYearCur.getColumnIndex("TB_amslSleepEndTime"))));	
					tb_sleep_day_Data.setAmslSleepStartTime((sleepWeekMonYearCur.getLong(sleepWeekMonYearCur.getColumnIndex("TB_amslSleepStartTime"))));	
					tb_sleep_day_Data.setAmslMeasureTime((sleepWeekMonYearCur.getLong(sleepWeekMonYearCur.getColumnIndex("TB_amslMeasureTime"))));	

					sleepWeekMonYearList.add(tb_sleep_day_Data);

					Log.e(TAG, "段表中取数！！！！！！！！");
					Log.i(TAG, "段表：MeasureTime = "+PublicMethod.TS2String((sleepWeekMonYearCur.getLong(sleepWeekMonYearCur.getColumnIndex("TB_amslMeasureTime")))));	
					Log.i(TAG, "段表：SleepStartTime = "+PublicMethod.TS2String((sleepWeekMonYearCur.getLong(sleepWeekMonYearCur.getColumnIndex("TB_amslSleepStartTime")))));
					
					Log.i(TAG, "段表：Awake = "+(sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslAwake"))));
					Log.i(TAG, "段表：Sleep = "+sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslSleep")));
					Log.i(TAG, "段表：DeepSleep = "+(sleepWeekMonYearCur.getInt(sleepWeekMonYearCur.getColumnIndex("TB_amslDeepSleep"))));

					sleepWeekMonYearCur.moveToPrevious();
				}
			}
		}

		if(sleepWeekMonYearCur!=null)
		{
			sleepWeekMonYearCur.close();
		}

		return sleepWeekMonYearList;
	}


	/**
	 * Creates 24 buckets keyed 0 to 23 and puts each reading into the bucket for its local hour of
	 * day. Measure times are in seconds, which is why they are multiplied by 1000 for Calendar.
	 * Within one hour a later list entry overwrites an earlier one, so with the ascending list
	 * from getAMSleepByDay the latest reading of that hour wins. Hours with no readings keep an
	 * all-zero bucket.
	 */
	public static LinkedHashMap<Integer, AMSleepTrends> dealWithSleepDayMap(Context context ,ArrayList<Data_TB_SleepDetailReport> sleepList){
		LinkedHashMap<Integer, AMSleepTrends> trendsMap = new LinkedHashMap<Integer, AMSleepTrends>();

		//初始化24小时个数据模型
		for (int i = 0; i < 24; i++) {
			AMSleepTrends trends = new AMSleepTrends();
			trendsMap.put(i, trends);
		}

		for (int i = 0; i < sleepList.size(); i++) {
			Log.e(TAG, "------------AM天的map----------");
			Data_TB_SleepDetailReport data = sleepList.get(i);
			long amMeasureDate = data.getAmsMeasureTime();
			//按测量的小时放入对应的模型
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(amMeasureDate*1000);
			int measureHour = calendar.get(Calendar.HOUR_OF_DAY);
			AMSleepTrends trends = trendsMap.get(measureHour);

			trends.sleepLevel=data.getAmsSleepLevel();
			trends.fiveminMeasureTime = data.getAmsMeasureTime();
			Log.e(TAG, "---------------AM天的map-----------------------");

		}
		return trendsMap;
	}

	/**
	 * AM周月年 将 sleepPeriodReports 处理成  SleepTrends模型集
	 * @param type
	 * @param sleepPeriodReports
	 */
	public static LinkedHashMap<Integer,AMSleepTrends> sleepWeekMonthYearMap(Context context ,int type,
			ArrayList<Data_TB_SleepPeriodReport> sleepPeriodReports) {

		// 字典
		LinkedHashMap<Integer,AMSleepTrends> trendsMap = new LinkedHashMap<Integer, AMSleepTrends>();
		// 统计 总天数
		int totalDayCount = 0;
		// Sets the bucket count for each type: 7 days, 30 days or 12 months. Any other type
		// creates no buckets.
		if (type == 1) {
			totalDayCount = 7;
		} else if (type == 2) {
			totalDayCount = 30;
		}else if (type == 3) {
			totalDayCount = 12;
		}
		// 预先初始化 totalDayCount 个数据模型
		for (int i = 0; i < totalDayCount; i++) {
			AMSleepTrends trends = new AMSleepTrends();
			trendsMap.put(i, trends);
		}
		Log.i(TAG, "trendsMap.size() = "+trendsMap.size());
		Log.i(TAG, "for循环之前 sleepList.size()= "+sleepPeriodReports.size());
		int totalSleep=0;
		int map_key = 0;
		for (int i = 0; i < sleepPeriodReports.size(); i++) {
			Log.e(TAG, "------------AM睡眠List第"+i+"条--------开始----------");
			//1.Period取出数据
			Data_TB_SleepPeriodReport sleepReport = sleepPeriodReports.get(i);
			//2.计算Period 的Map Key
			long amMeasureDate = sleepReport.getAmslMeasureTime();
			long amStartTime = sleepReport.getAmslSleepStartTime();
			
			Log.i(TAG, "amMeasureDate = "+amMeasureDate +"  转化为时间："+PublicMethod.TS2String(amMeasureDate) );
			Log.i(TAG, "amStartTime = "+amStartTime +"  转化为时间："+PublicMethod.TS2String(amStartTime));
			
			// Week and month views pick a bucket by counting whole days between the record's
			// midnight and today's midnight. For type 1, a record from today gives differentNum 0
			// and key 7 − 0 − 1 = 6, and a record from six days ago gives key 0, so the newest day
			// always has the highest key.
			if (type == 1 || type == 2) {// 周 || 月
				//数据的开始时间
				long startAM_ts = PublicMethod.String2TS(PublicMethod.TS2String(amMeasureDate).split(" ")[0]+" 00:00:00");
				Log.i(TAG, "数据的开始时间startAM_ts = "+startAM_ts +"  转化为时间："+PublicMethod.TS2String(startAM_ts));
				//当前的时间
				long cur_ts = System.currentTimeMillis()/1000;
				long todayStart = PublicMethod.String2TS(PublicMethod.TS2String(cur_ts).split(" ")[0] + " 00:00:00");
				Log.i(TAG, "当天的开始时间 = "+todayStart +"  转化为时间："+PublicMethod.TS2String(todayStart));
				
				// Integer division drops any remainder of a day.
				int differentNum = (int) ((todayStart-startAM_ts)/(24*60*60));//差几天
				Log.i(TAG, "相差天 = "+differentNum);
				
				map_key = totalDayCount-differentNum-1;
				Log.i(TAG, "索引mapIndex = "+map_key);

			} else if (type == 3) {// 当type=="年"，把数据分组到相应的月
				
				String createMonth = PublicMethod.TS2String(amMeasureDate).split(" ")[0];//xxxx-xx-xx
				long startAM_month_ts = PublicMethod.String2TS(createMonth+" 00:00:00");

				//当前时间
				String curCreateMonth =  PublicMethod.TS2String(System.currentTimeMillis()/1000).split(" ")[0];
				String curTimeStr = curCreateMonth+" 00:00:00";
				long cur_month_ts = PublicMethod.String2TS(curTimeStr);
				// Months are approximated as 31 days. A record 40 days old gives 40 / 31 = 1 and
				// key 12 − 1 − 1 = 10, while a record 20 days old gives 0 and lands in key 11.
				int differentNum = (int) ((cur_month_ts-startAM_month_ts)/(31*24*60*60));//差几月
				Log.i(TAG, "相差月 = "+differentNum);
				
				map_key = totalDayCount-differentNum-1;
				Log.i(TAG, "索引mapIndex = "+map_key);
			} 

			Log.i(TAG, "map索引 = "+map_key);
			//3.Period取出数据，根据对应的Map Key累加起来
			AMSleepTrends trends = trendsMap.get(map_key);

			// Adds each sleep stage into its bucket, so several period records that fall on the
			// same day or month add up.
			trends.awakeAll += sleepReport.getAmslAwake();
			trends.deepSleepAll += sleepReport.getAmslDeepSleep();
			trends.sleepAll += sleepReport.getAmslSleep();
			
			int mapDaySleep = trends.awakeAll+trends.deepSleepAll+trends.sleepAll;
			Log.e(TAG, "周、月、年：trends.awake=" + trends.awakeAll);
			Log.e(TAG, "周、月、年：trends.deepSleep=" + trends.deepSleepAll);
			Log.e(TAG, "周、月、年：trends.sleep=" + trends.sleepAll);
			Log.e(TAG, "周、月、年：total=" + mapDaySleep);
			
			// totalSleep keeps the largest running sum this bucket has reached.
			if (mapDaySleep>trends.totalSleep) {
				trends.totalSleep = mapDaySleep;
			}
			
			//记录目前为止的最大值
			if (totalSleep == 0) {
				totalSleep = mapDaySleep;
			}else if (totalSleep < mapDaySleep) {
				totalSleep = mapDaySleep;
			}else{
				mapDaySleep = totalSleep;
			}
			
			// The overall maximum is written once, after the final record, to totalSleep_max of
			// the last bucket, which is the one for today or the current month. An empty list
			// leaves every totalSleep_max at 0.
			if (i==sleepPeriodReports.size()-1) {
				trendsMap.get(trendsMap.size()-1).totalSleep_max = mapDaySleep;
			}

			Log.e(TAG, "------------AM周、月、年 睡眠List第"+i+"条--------结束-----------");

		}
		return trendsMap;
	}

	/**
	 * Holds the data for one chart bucket. The hourly view fills sleepLevel and
	 * fiveminMeasureTime; the period views fill the three stage sums, totalSleep and, in the last
	 * bucket only, totalSleep_max. The fields are package-private so the builders above write them
	 * directly, and all start at 0.
	 */
	public static class AMSleepTrends {
		int totalSleep;
		int totalSleep_max;
		long fiveminMeasureTime;
		int sleepLevel;

		int awakeAll;
		int deepSleepAll;
		int sleepAll;


		/**
		 * These getter and setter names drop the All suffix of the fields they read and write.
		 */
		public int getAwake() {
			return awakeAll;
		}
		public void setAwake(int awake) {
			this.awakeAll = awake;
		}
		public int getDeepSleep() {
			return deepSleepAll;
		}
		public void setDeepSleep(int deepSleep) {
			this.deepSleepAll = deepSleep;
		}
		public int getSleep() {
			return sleepAll;
		}
		public void setSleep(int sleep) {
			this.sleepAll = sleep;
		}
		public int getTotalSleep() {
			return totalSleep;
		}
		public void setTotalSleep(int totalSleep) {
			this.totalSleep = totalSleep;
		}
		public int getTotalSleep_max() {
			return totalSleep_max;
		}
		public void setTotalSleep_max(int totalSleep_max) {
			this.totalSleep_max = totalSleep_max;
		}
		public int getSleepLevel() {
			return sleepLevel;
		}
		public void setSleepLevel(int sleepLevel) {
			this.sleepLevel = sleepLevel;
		}
		public long getFiveminMeasureTime() {
			return fiveminMeasureTime;
		}
		public void setFiveminMeasureTime(long fiveminMeasureTime) {
			this.fiveminMeasureTime = fiveminMeasureTime;
		}

	}
}
