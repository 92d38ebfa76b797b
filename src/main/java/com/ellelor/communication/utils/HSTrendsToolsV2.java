/*
 * Builds weight-trend chart data for the current user: getHSTrendsDate reads the user's weight
 * records newer than a cutoff chosen by a range code (0 today, 1 week, 2 month, 3 year) and
 * returns them oldest first, and dealWithForDay sorts such a list into numbered buckets, each
 * holding the highest weight that fell into it. Callers are expected to pass the same range code
 * to both methods, since the query window and the bucket count are derived from it separately.
 * Timestamps throughout are in seconds and are converted to and from date strings by PublicMethod.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 该类为HS的查询条件以及辅助类
 *   
 */
public class HSTrendsToolsV2 {
	private static final String TAG = "HSTrendsToolsV2";
	
	/**
	 * Created lazily on the first query with that call's context, then reused by every later call.
	 */
	private static DataBaseTools db = null;
	/**
	 * 获得HS数据
	 * @param context
	 * @param time
	 * @return
	 */
	public static ArrayList<Data_TB_WeightonLineResult> getHSTrendsDate(Context context, int time)
			 {
		
		// Returns an empty list when no rows match or the query throws; if reading fails partway,
		// the rows read so far are returned.
		ArrayList<Data_TB_WeightonLineResult> hsList = new ArrayList<Data_TB_WeightonLineResult>();
		// Stays 0 for a range code outside 0–3, which makes the query return every record of the
		// user.
		long startTime = 0;
		long nowTime = System.currentTimeMillis() / 1000;

		if (time == 0) {// 今天
			// The date part is taken by splitting on the space, so this relies on TS2String
			// putting the date before the time.
			String[] todayStringArray = PublicMethod
					.TS2String(nowTime).split(" ");// "yyyy-MM-dd HH:mm:ss"
			String todayStringArray_date = todayStringArray[0];
			String startTtime_String = todayStringArray_date + " 00:00:00";// 当天0点
			long startTime_ts = PublicMethod.String2TS(startTtime_String);
			startTime = startTime_ts;

		} else if (time == 1) {// 一周 7*24*60*60
			// The week cutoff counts back from tonight's 23:59:59, so only records from the last
			// seven calendar days including today pass; if today is the 10th, the cutoff is the
			// 3rd at 23:59:59 and the earliest kept record is on the 4th.
			String[] todayStringArray = PublicMethod
					.TS2String( nowTime).split(" ");
			String todayStringArray_date = todayStringArray[0];
			String startTtime_String = todayStringArray_date + " 23:59:59";// 当天23:59:59
			long startTime_ts = PublicMethod.String2TS(startTtime_String);
			startTime = startTime_ts - (7 * 24 * 60 * 60);

		} else if (time == 2) {// 一月 30*24*60*60
			String[] todayStringArray = PublicMethod
					.TS2String( nowTime).split(" ");
			String todayStringArray_date = todayStringArray[0];
			String startTtime_String = todayStringArray_date + " 23:59:59";// 当天23:59:59
			long startTime_ts = PublicMethod.String2TS(startTtime_String);
			// Same scheme with 30 days, keeping thirty calendar days including today.
			startTime = startTime_ts - (30 * 24 * 60 * 60);
		} else if (time == 3) { // 一年
			String[] todayStringArray = PublicMethod
					.TS2String(nowTime).split(" ");
			String todayStringArray_date = todayStringArray[0];
			String[] todayStringArray_dateArray = todayStringArray_date
					.split("-");
			// Only the year field is decremented, keeping month, day and the current clock time,
			// so the cutoff is this moment one year earlier.
			int lastY = Integer.parseInt(todayStringArray_dateArray[0]) - 1;
			todayStringArray_date = "" + lastY;
			todayStringArray_dateArray[0] = todayStringArray_date;
			StringBuffer lastYBP_String = new StringBuffer(
					todayStringArray_dateArray[0]).append("-").append(
					todayStringArray_dateArray[1]).append("-").append(
					todayStringArray_dateArray[2]).append(" ").append(
					todayStringArray[1]);
			long lastYBP_ts = PublicMethod.String2TS(lastYBP_String
					.toString());
			startTime = lastYBP_ts;

		}
		if(db==null)
		{
			// 实例化操作数据库的工具类
			db = new DataBaseTools(context);
		}
		Cursor cursor = null;
		try {
			// Rows are filtered by the current user name, with single quotes doubled so a quote in
			// the name stays inside the literal; rows whose ChangeType is 2 are left out and the
			// rest come newest first.
			String queryWhere_string = "iHealthID = '"
					+ String.valueOf(AppsDeviceParameters.CurrentUser_Name).replace("'", "''")
					+ "' and MeasureTime > " + startTime
					+ " and ChangeType <> 2 Order By MeasureTime Desc";
			Log.i(TAG, "HS\u8d8b\u52bf\u56fe\u53d6\u6570\u6761\u4ef6 conditionStr = "
					+ queryWhere_string);
			cursor = db.selectData("TB_WEIGHTONLINERESULT",
					null, queryWhere_string);

			if (cursor != null && cursor.getCount() > 0) {
				// The query sorts descending, so walking from the last row back to before the
				// first builds the list in ascending MeasureTime order.
				cursor.moveToLast();
				while (!cursor.isBeforeFirst()) {
					Data_TB_WeightonLineResult data_HS = new Data_TB_WeightonLineResult();
					data_HS.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
					data_HS.setWeightValue(cursor.getFloat(cursor.getColumnIndex("WeightValue")));
					data_HS.setFatValue(cursor.getFloat(cursor.getColumnIndex("FatValue")));
					data_HS.setBoneValue(cursor.getFloat(cursor.getColumnIndex("BoneValue")));
					data_HS.setWaterValue(cursor.getFloat(cursor.getColumnIndex("WaterValue")));
					data_HS.setMuscaleValue(cursor.getFloat(cursor.getColumnIndex("MuscaleValue")));
					data_HS.setDCI(cursor.getFloat(cursor.getColumnIndex("DCI")));
					data_HS.setVisceraFatLevel(cursor.getInt(cursor.getColumnIndex("VisceraFatLevel")));
					data_HS.setNote(cursor.getString(cursor.getColumnIndex("Note")));
					data_HS.setNoteTS(cursor.getLong(cursor.getColumnIndex("NoteTS")));
					data_HS.setBMI(cursor.getFloat(cursor.getColumnIndex("BMI")));
					data_HS.setMeasureType(cursor.getInt(cursor.getColumnIndex("MeasureType")));
					data_HS.setChangeType(cursor.getInt(cursor.getColumnIndex("ChangeType")));
					data_HS.setMood(cursor.getInt(cursor.getColumnIndex("Mood")));
					data_HS.setiHealthID(cursor.getString(cursor.getColumnIndex("iHealthID")));
					data_HS.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("LastChangeTime")));
					data_HS.setLat(cursor.getDouble(cursor.getColumnIndex("Lat")));
					data_HS.setLon(cursor.getDouble(cursor.getColumnIndex("Lon")));
					data_HS.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
					data_HS.setMechineDeviceID(cursor.getString(cursor.getColumnIndex("MechineDeviceID")));
					data_HS.setMechineType(cursor.getString(cursor.getColumnIndex("MechineType")));
					data_HS.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime")));
					data_HS.setPhoneDataID(cursor.getString(cursor.getColumnIndex("PhoneDataID")));
					data_HS.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
					data_HS.setActivity(cursor.getInt(cursor.getColumnIndex("Activity")));
					data_HS.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
					data_HS.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
					data_HS.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
					data_HS.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
					data_HS.setUsedUserid(cursor.getInt(cursor.getColumnIndex("UsedUserid")));
					data_HS.setIsMeVisiable(cursor.getInt(cursor.getColumnIndex("isMeVisiable")));
					hsList.add(data_HS);
					cursor.moveToPrevious();
				}
	
			} else if (cursor != null) {
				// Reached when the query succeeded but matched nothing.
				Log.e(TAG, "HS\u8d8b\u52bf\u56fe\u53d6\u6570\u6210\u529f,\u4f46\u6ca1\u6709\u6570\u636e");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "HSTrends-\u53d6\u6570\u636e\u5e93\u5f02\u5e38");
		}finally{
			// Closing here frees the cursor whether reading finished, found nothing or threw.
			if(cursor!=null)
				cursor.close();
		}
		
		Log.i(TAG, "HS\u8d8b\u52bf\u56fe\u53d6\u6570\u6210\u529f,\u51c6\u5907\u8fd4\u56de-hsList.size = "+hsList.size());
		return hsList;
	}
	
	/**
	 * 处理调用方法
	 * @param context
	 * @param type
	 * @return
	 */
	public static LinkedHashMap<Integer, HSTrends> dealWithForDay(Context context, int type, ArrayList<Data_TB_WeightonLineResult> hsList) 
			 {
		// Creates every bucket before placing records, so empty slots still appear with a maximum
		// of 0; keys run 0 to num−1 in insertion order, oldest slot first for types 1–3. hsList
		// must not be null.
		LinkedHashMap<Integer, HSTrends> map = new LinkedHashMap<Integer, HSTrends>();

		int num = 0;

		Log.i(TAG, "type = " + type);
		// Slot counts are 24 hours, 7 days, 30 days or 12 months; any other type leaves num at 0,
		// so the map stays empty and every record is skipped.
		switch (type) {
		case 0:
			num = 24;
			break;
		case 1:
			num = 7;
			break;
		case 2:
			num = 30;
			break;
		case 3:
			num = 12;
			break;
		}
		Log.i(TAG, "num = " + num);
		for (int i = 0; i < num; i++) {
			HSTrends recode = new HSTrends();
			map.put(i, recode);
		}
		// Overwritten for each record under types 0–3; for other types it stays 0, which has no
		// bucket.
		int index = 0;
		for (int i = 0; i < hsList.size(); i++) {

			Data_TB_WeightonLineResult data_HS = hsList.get(i);
			long curentBP_ts = data_HS.getMeasureTime();
			//当前取出的HS数据时间
			String curentBP_date = PublicMethod.TS2String(curentBP_ts);
			Log.i(TAG, "\u83b7\u53d6\u6570\u636e\u65f6\u95f4 = " + curentBP_date);

			// Uses the hour of day in the device's default time zone, so a record at 14:30 lands
			// in bucket 14.
			if (type == 0) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(curentBP_ts * 1000);
				//根据系统时区获取系统时间
				index = cal.get(Calendar.HOUR_OF_DAY);
			} else if (type == 1 || type == 2) {// 一周，一月
				String[] stringArray = curentBP_date.split(" ");
				String startBP_String = stringArray[0] + " 00:00:00";//取到当天凌晨的时间戳
				long startBP_ts = PublicMethod.String2TS(startBP_String);
				Log.i(TAG, "startBP_ts = " + startBP_ts);//数据当天凌晨的时间戳
				String todayStringArray_String = PublicMethod
						.TS2String( System.currentTimeMillis() / 1000);//现在的当前时间
				String todayStringArray_date = todayStringArray_String.split(" ")[0];

				String endBP_String = todayStringArray_date + " 00:00:00";//取到当天凌晨的时间戳
				long endBP_ts = PublicMethod.String2TS(endBP_String);
				Log.i(TAG, "endBP_ts = " + endBP_ts);//截止到现在的凌晨时间的时间戳
				//上面是曲线横坐标右端点
				int x = (int) ((endBP_ts - startBP_ts) / (24 * 60 * 60));//数据点距离右端点的天数
				Log.i(TAG, "\u79d2\u5dee = " + (endBP_ts - startBP_ts));
				Log.i(TAG, "\u76f8\u5dee\u5929 = " + x);

				index = num - x - 1;
				Log.i(TAG, "\u7d22\u5f15mapIndex = " + index);

			} else if (type == 3) {// 一年以月差为索引

				String[] stringArray = curentBP_date.split(" ");
				String startBP_String = stringArray[0] + " 00:00:00";// 当前0点
				long startBP_ts = PublicMethod.String2TS(startBP_String);

				String todayStringArray_String = PublicMethod
						.TS2String(  System.currentTimeMillis() / 1000);
				String todayStringArray_date = todayStringArray_String
						.split(" ")[0];

				String endBP_String = todayStringArray_date + " 00:00:00";// 当前0点
				long endBP_ts = PublicMethod.String2TS(endBP_String);

				// Months are approximated as 31-day blocks back from today: a record 40 days old
				// gives x = 1 and index 12 − 1 − 1 = 10, and one 364 days old gives x = 11 and
				// index 0.
				int x = (int) ((endBP_ts - startBP_ts) / (31 * 24 * 60 * 60));

				Log.i(TAG, "\u76f8\u5dee\u6708 = " + x);

				index = num - x - 1;// 月差
			}
			
			Log.i(TAG, "MAP\u7d22\u5f15 = " + index);
            
			Log.i(TAG, "\u5f53\u524dHS\u6570\u636e\u503c = " + data_HS.getWeightValue());
			HSTrends map_recode;
			try {
				map_recode = map.get(index);
				// Indexes outside 0 to num−1, from records older than the window or dated after
				// today, have no bucket and are skipped.
				if (map_recode == null) {
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

            //更新体重最大值
			if (data_HS.getWeightValue() > map_recode.getWeight_Max()) {
				map_recode.setWeight_Max(data_HS.getWeightValue());
			}
		}
		return map;
	}
	/**
	 * Hs数据模型内部类
	 */
	public static class HSTrends {
		/**
		 * Starts at 0 and is raised only by dealWithForDay, so a bucket still at 0 received no
		 * record with a positive weight.
		 */
		float weight_Max = 0;//体重最大值

		public float getWeight_Max() {
			return weight_Max;
		}

		public void setWeight_Max(float weight_Max) {
			this.weight_Max = weight_Max;
		}
		
		
	}
}
