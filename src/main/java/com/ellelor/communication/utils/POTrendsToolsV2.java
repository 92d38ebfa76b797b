/*
 * Builds pulse-oximetry trend data for a chart. getPOTrendsDate turns a period type (0 day, 1
 * week, 2 month, 3 year) into a cutoff timestamp in seconds, then reads the current user's
 * TB_Spo2Result rows newer than it and returns them oldest first. dealWithForDay takes that list
 * and sorts each record into a numbered slot (hour, day or month), keeping the highest Result per
 * slot. Callers should pass the same type to both methods, because the slot arithmetic assumes the
 * cutoff window the first method applied. Both methods share one lazily created static
 * DataBaseTools.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_Spo2Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class POTrendsToolsV2 {
	private static final String TAG = "POTrendsToolsV2";

	/**
	 * Created on the first getPOTrendsDate call with that call's context, then reused by every
	 * later call.
	 */
	private static DataBaseTools db = null;;

	public POTrendsToolsV2() {
	}

	/**
	 * 获取数据
	 * @param context
	 * @param type
	 *            0-日 1-周 2-月 3-年
	 */
	public static ArrayList<Data_TB_Spo2Result> getPOTrendsDate(Context context, int type) {
		ArrayList<Data_TB_Spo2Result> poList = new ArrayList<Data_TB_Spo2Result>(); // PO数据列表
		Cursor cursor = null;

		/**
		 *
		 * 具体流程：
		 * step1:获取当前系统时间型 天:当天00:00:00 周:7天前的23:59:59 月:30天前的23:59:59 年:一年前的相同天的当前时刻
		 * step2:将其转换成时间戳，作为一查询分界线，即数据库查询出来的数据都大于该查询分界线的称时间戳
		 */

		long curr_times = System.currentTimeMillis() / 1000; // 获取当前时间的时间戳(s)
		// Stays 0 for an unknown type, so the query then has no time limit and returns all of the
		// user's non-deleted rows.
		long timestamp = 0;
		if (type == 0) {
			// The date and time parts are split on the space, so the date part must be the first
			// token.
			String[] cut = PublicMethod.TS2String(curr_times).split(" ");
			timestamp = PublicMethod.String2TS(cut[0] + " " + "00:00:00");
		} else if (type == 1) {
			String[] cut = PublicMethod.TS2String(curr_times).split(" ");
			timestamp = PublicMethod.String2TS(cut[0] + " " + "23:59:59");
			// The cutoff is 604800 seconds before today's 23:59:59, which lands on 23:59:59 seven
			// days ago. Only today and the six days before it pass the filter, matching the seven
			// week slots.
			timestamp = timestamp - 7 * 24 * 3600;
		} else if (type == 2) {
			String[] cut = PublicMethod.TS2String(curr_times).split(" ");
			timestamp = PublicMethod.String2TS(cut[0] + " " + "23:59:59");
			// Same as the week case with 30 days, matching the 30 month slots.
			timestamp = timestamp - 30 * 24 * 3600;
		} else if (type == 3) {
			String[] cut = PublicMethod.TS2String(curr_times).split(" ");
			String[] arr = cut[0].split("-");
			int year = Integer.parseInt(arr[0]);
			--year;
			String tmp = year + "";
			// Keeps the month, day and time of day, and only lowers the year by one.
			tmp = tmp + "-" + arr[1] + "-" + arr[2] + " " + cut[1];
			timestamp = PublicMethod.String2TS(tmp);
		}

		if (db == null) {
			db = new DataBaseTools(context);
		}
		try {
			/**
			 * 数据库查询取数准则 1. changetype<>2 2. measuretime > 上面采集到的时间戳
			 */
			String userName = AppsDeviceParameters.CurrentUser_Name;
			// 转义单引号，避免SQL注入
			String safeUserName = userName == null ? null : userName.replace("'", "''");
			String conditionStr = "iHealthID = '" + safeUserName + "' and " + "MeasureTime > "
					 + timestamp + " and ChangeType <> 2 Order By MeasureTime Desc";
			Log.i(TAG, "PO趋势图取数条件 conditionStr = " + conditionStr);
			// A null cursor leaves the list empty without logging anything.
			cursor = db.selectData("TB_Spo2Result", null, conditionStr);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// 获取数据的顺序是按时间升序
					cursor.moveToLast();
					// The query sorts newest first, so walking backward from the last row fills
					// poList in ascending MeasureTime order.
					while (!cursor.isBeforeFirst()) {
						// 把数据对象赋给数据bean
						Data_TB_Spo2Result poResult = new Data_TB_Spo2Result();
						poResult.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
						poResult.setResult(cursor.getInt(cursor.getColumnIndex("Result")));
				        poResult.setPR(cursor.getInt(cursor.getColumnIndex("PR")));
				        poResult.setPI(cursor.getInt(cursor.getColumnIndex("PI")));
				        poResult.setNote(cursor.getString(cursor.getColumnIndex("Note")));
				        poResult.setResultSource(cursor.getInt(cursor.getColumnIndex("ResultSource")));
				        poResult.setChangeType(cursor.getInt(cursor.getColumnIndex("ChangeType")));
				        poResult.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("LastChangeTime")));
				        poResult.setPhoneDataID(cursor.getString(cursor.getColumnIndex("PhoneDataID")));
				        poResult.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime")));
				        poResult.setLat(cursor.getDouble(cursor.getColumnIndex("Lat")));
				        poResult.setLon(cursor.getDouble(cursor.getColumnIndex("Lon")));
				        poResult.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
				        poResult.setActivity(cursor.getInt(cursor.getColumnIndex("Activity")));
				        poResult.setWave(cursor.getString(cursor.getColumnIndex("Wave")));
				        poResult.setFlowRate(cursor.getInt(cursor.getColumnIndex("FlowRate")));
				        poResult.setNoteTS(cursor.getLong(cursor.getColumnIndex("NoteTS")));
				        poResult.setMechineType(cursor.getString(cursor.getColumnIndex("MechineType")));
				        poResult.setMechineDeviceID(cursor.getString(cursor.getColumnIndex("MechineDeviceID")));
				        poResult.setMood(cursor.getInt(cursor.getColumnIndex("Mood")));
				        poResult.setiHealthID(cursor.getString(cursor.getColumnIndex("iHealthID")));
				        poResult.setTemp(cursor.getString(cursor.getColumnIndex("Temp")));
				        poResult.setHumidity(cursor.getString(cursor.getColumnIndex("Humidity")));
				        poResult.setPressure(cursor.getString(cursor.getColumnIndex("Pressure")));
				        poResult.setCode(cursor.getString(cursor.getColumnIndex("Code")));
				        poResult.setUsedUserid(cursor.getInt(cursor.getColumnIndex("UsedUserid")));

						poList.add(poResult);
						cursor.moveToPrevious();
					}
				} else {
					Log.e(TAG, "PO趋势图取数成功,但没有数据");
				}
			}
		} catch (Exception e) {
			// Rows read before the failure stay in poList and are still returned.
			e.printStackTrace();
			Log.e(TAG, "POTrends-取数据库异常");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.i(TAG, "PO趋势图取数成功,准备返回-poList.size = " + poList.size());
		return poList;
	}

	/**
	 * 处理
	 * @param context
	 * @param type
	 *            (日 周 月 年)
	 */
	public static LinkedHashMap<Integer, POTrends> dealWithForDay(Context context, int type,
			ArrayList<Data_TB_Spo2Result> poList) {
		LinkedHashMap<Integer, POTrends> map = new LinkedHashMap<Integer, POTrends>();

		Log.i(TAG, "type = " + type);
		// For any other type, num stays 0 and the map stays empty, so every record is dropped and
		// an empty map is returned.
		int num = 0; // 日-24小时 周-7天 月-30天 年-12个月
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

		/*******************************************************************
		 * 把对应关系存入map, 比如type=0:日;map中的key为 0 ~ 23 代表着24小时 type=1:周; map中的key为
		 * 0 ~ 6 代表着7天 type=2:月;map中的key为 0 ~ 29 代表着30天 type=3:年;map中的key为 0 ~ 11
		 * 代表着12个月
		 *******************************************************************/
		for (int i = 0; i < num; i++) {
			// Every slot is pre-filled in key order, so the LinkedHashMap iterates 0..num-1 even
			// for slots with no data. Empty slots read as 0.
			POTrends po = new POTrends();
			map.put(i, po);
		}

		/*******************************************************************
		 * 给对应关系的每个值(POTrends:最大血氧值)赋真实值
		 *******************************************************************/
		for (int i = 0; i < poList.size(); i++) {
			Data_TB_Spo2Result po = poList.get(i);
			long ts = po.getMeasureTime();
			String curr_time = PublicMethod.TS2String(ts);
			Log.i(TAG, "获取数据时间 = " + curr_time);
			int index = 0;
			if (type == 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(ts * 1000); // 设置Calendar的时间戳(单位为毫秒)
				// Uses the default time zone, giving 0..23. This is only a valid slot for today's
				// data, which type 0 in getPOTrendsDate guarantees.
				index = calendar.get(Calendar.HOUR_OF_DAY); // 获取当前
															// 时间[毫秒数]
															// 对应的
															// 小时(24小制);
			} else if (type == 1 || type == 2) {
				String[] start_cut = curr_time.split(" ");
				long startBP_ts = PublicMethod.String2TS(start_cut[0] + " " + "00:00:00");
				Log.i(TAG, "startBP_ts = " + startBP_ts);
				String[] end_cut = PublicMethod.TS2String(System.currentTimeMillis() / 1000).split(" ");
				long endBP_ts = PublicMethod.String2TS(end_cut[0] + " " + "00:00:00");
				Log.i(TAG, "endBP_ts = " + endBP_ts);
				long diff = endBP_ts - startBP_ts;
				// The whole days between the record's midnight and today's midnight.
				int diff_days = (int) (diff / (24 * 3600));
				long diff_sec = endBP_ts - startBP_ts;
				Log.i(TAG, "秒差 = " + diff_sec);
				Log.i(TAG, "相差天 = " + diff_days);
				// Today maps to the last slot. For a week, today gives 7-0-1 = 6 and six days ago
				// gives 0. Older records give a negative index.
				index = num - diff_days - 1;
				Log.i(TAG, "索引mapIndex = " + index);
			} else if (type == 3) {
				String[] start_cut = curr_time.split(" ");
				long startBP_ts = PublicMethod.String2TS(start_cut[0] + " " + "00:00:00");
				String[] end_cut = PublicMethod.TS2String(System.currentTimeMillis() / 1000).split(" ");
				long endBP_ts = PublicMethod.String2TS(end_cut[0] + " " + "00:00:00");
				long diff = endBP_ts - startBP_ts;
				// Approximates months as 31-day blocks. For example, a record 40 days old gives
				// 40/31 = 1, so it goes to slot 12-1-1 = 10. One 365 days old gives 11, so it goes
				// to slot 0.
				int diff_months = (int) (diff / (31 * 24 * 3600));
				Log.i(TAG, "相差月 = " + diff_months);
				index = num - diff_months - 1;
			}

			Log.i(TAG, "MAP索引 = " + index);
			int data_po = po.getResult();
			Log.i(TAG, "当前PO数据血氧值 = " + po.getResult());
			try {
				POTrends _po = map.get(index);
				// Indexes outside 0..num-1 find no slot and the record is skipped.
				if (_po != null) {
					// max_po starts at 0, so a Result of 0 or below never changes a slot.
					if (data_po > _po.getMax_po()) { // 最大血氧值
						_po.setMax_po(data_po);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Holds the summary for one slot. Only the maximum Result is tracked, stored as a float even
	 * though Result is read as an int.
	 */
	public static class POTrends {
		float max_po = 0f; // 最大血氧值
		public float getMax_po() {
			return max_po;
		}
		public void setMax_po(float max_po) {
			this.max_po = max_po;
		}
	}
}
