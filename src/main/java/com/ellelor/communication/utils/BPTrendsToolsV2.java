/*
 * Loads the current user's blood-pressure readings for a trend window and groups them into fixed
 * chart buckets. getBPTrendsDate picks a start time from the window type (0 today, 1 seven days, 2
 * thirty days, 3 one year), queries TB_BPResult through a shared, lazily created DataBaseTools,
 * and returns the rows oldest first. dealWithForDay takes that list and the same type, makes 24,
 * 7, 30 or 12 empty Trends keyed from 0, gives each reading a key and keeps per-bucket systolic
 * and diastolic extremes. The highest systolic and lowest diastolic over all bucketed readings are
 * stored on the last key only.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_BPMeasureResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * <h2>BPTrendsToolsV2</h2>
 * <p/>
 * 血压趋势图展示数据处理工具类
 */
public class BPTrendsToolsV2 {
	private static final String TAG = "BPTrendsToolsV2";

	/**
	 * Created on the first call from whichever Context is passed then, and reused by every later
	 * call.
	 */
	private static DataBaseTools db = null;

	/**
	 * Timestamps are in seconds; a type other than 0-3 leaves the start at 0, so every reading of
	 * the user with a positive date is returned.
	 */
	public static ArrayList<Data_TB_BPMeasureResult> getBPTrendsDate(Context context, int type) {
		ArrayList<Data_TB_BPMeasureResult> List_BP = new ArrayList<Data_TB_BPMeasureResult>();

		long startBP_ts = 0;

		long endBP_Ts = (System.currentTimeMillis()) / 1000;

		if (type == 0) {
			// Today's year, month and day come from splitting the formatted current time on the
			// space and then on dashes.
			String[] nowTime = PublicMethod.TS2String(endBP_Ts).split(" ");
			String[] nowD = nowTime[0].split("-");

			long periodStart = PublicMethod.String2TS(nowD[0] + "-" + nowD[1] + "-" + nowD[2] + " " + "00:00:00");

			startBP_ts = periodStart;
		} else if (type == 1) {
			String[] nowTime = PublicMethod.TS2String(endBP_Ts).split(" ");
			String[] nowD = nowTime[0].split("-");

			long todayEnd = PublicMethod.String2TS(nowD[0] + "-" + nowD[1] + "-" + nowD[2] + " " + "23:59:59");

			// Example: today 23:59:59 minus 604800 s is 23:59:59 seven days ago; the strict '>' in
			// the query then admits today and the six days before, matching the seven day buckets.
			long periodStart = todayEnd - 7 * 24 * 60 * 60;

			startBP_ts = periodStart;
		} else if (type == 2) {
			String[] nowTime = PublicMethod.TS2String(endBP_Ts).split(" ");
			String[] nowD = nowTime[0].split("-");

			long todayEnd = PublicMethod.String2TS(nowD[0] + "-" + nowD[1] + "-" + nowD[2] + " " + "23:59:59");

			// Same as the week case with 30 days, so today plus the 29 prior days are kept.
			long periodStart = todayEnd - 30 * 24 * 60 * 60;

			startBP_ts = periodStart;
		} else if (type == 3) {
			String[] nowTime = PublicMethod.TS2String(endBP_Ts).split(" ");
			String[] nowD = nowTime[0].split("-");

			// Same month, day and time of day, one year back.
			String year_start = (Integer.parseInt(nowD[0]) - 1) + "";

			long periodStart = PublicMethod.String2TS(year_start + "-" + nowD[1] + "-" + nowD[2] + " " + nowTime[1]);

			startBP_ts = periodStart;
		}

		if (db == null) {
			db = new DataBaseTools(context);
		}
		// quotes in the user name are doubled so they stay inside the SQL literal
		String Where = "iHealthCloud = '" + String.valueOf(AppsDeviceParameters.CurrentUser_Name).replace("'", "''")
				+ "' and " + "bpMeasureDate" + " > " + startBP_ts + " Order By " + "bpMeasureDate" + " Desc";

		// Only rows of the current user dated strictly after the start, newest first.
		Cursor mcursor = db.selectData("TB_BPResult", null, Where);

		if (mcursor != null) {
			if (mcursor.getCount() > 0) {
				// Walking from the last row back to the first reverses the descending query order,
				// so the list comes out oldest first.
				mcursor.moveToLast();
				while (!mcursor.isBeforeFirst()) {
					Data_TB_BPMeasureResult data_BP = new Data_TB_BPMeasureResult();
					data_BP.setBpMeasureID(mcursor.getString(mcursor.getColumnIndex("bpMeasureID")));
					data_BP.setiHealthCloud(mcursor.getString(mcursor.getColumnIndex("iHealthCloud")));
					float mSys = mcursor.getFloat(mcursor.getColumnIndex("sys"));
					data_BP.setSys(mcursor.getFloat(mcursor.getColumnIndex("sys")));
					float mDia = mcursor.getFloat(mcursor.getColumnIndex("dia"));
					data_BP.setDia(mcursor.getFloat(mcursor.getColumnIndex("dia")));
					data_BP.setPulse(mcursor.getInt(mcursor.getColumnIndex("pulse")));
					int bp_pressure_level = mcursor
							.getInt(mcursor.getColumnIndex("bpLevel"));
					// A stored level of 0 counts as unset and is recomputed from the values
					// truncated to int; e.g. sys 125.6 and dia 92.4 call getPressureLevel(92, 125)
					// and give 3.
					if (bp_pressure_level == 0) {
						int bpLevel = BPtest_PublicMethod.getPressureLevel((int) mDia, (int) mSys);
						bp_pressure_level = bpLevel;
					}
					data_BP.setBpLevel(bp_pressure_level);
					data_BP.setIsIHB(mcursor.getInt(mcursor.getColumnIndex("isIHB")));
					data_BP.setWavelet(mcursor.getString(mcursor.getColumnIndex("wavelet")));
					data_BP.setMeasureType(mcursor.getInt(mcursor.getColumnIndex("measureType")));
					data_BP.setBpMeasureDate(mcursor.getLong(mcursor.getColumnIndex("bpMeasureDate")));
					data_BP.setBpNote(mcursor.getString(mcursor.getColumnIndex("bpNote")));
					data_BP.setDeviceType(mcursor.getString(mcursor.getColumnIndex("deviceType")));
					data_BP.setBpmDeviceID(mcursor.getString(mcursor.getColumnIndex("bpmDeviceID")));
					data_BP.setwHO(mcursor.getInt(mcursor.getColumnIndex("wHO")));
					data_BP.setChangeType(mcursor.getInt(mcursor.getColumnIndex("changeType")));
					data_BP.setLastChangeTime(mcursor.getLong(mcursor.getColumnIndex("lastChangeTime")));
					data_BP.setBpDataID(mcursor.getString(mcursor.getColumnIndex("bpDataID")));
					data_BP.setDataCreatTime(mcursor.getLong(mcursor.getColumnIndex("dataCreatTime")));
					data_BP.setLat(mcursor.getDouble(mcursor.getColumnIndex("lat")));
					data_BP.setLon(mcursor.getDouble(mcursor.getColumnIndex("lon")));
					data_BP.setTimeZone(mcursor.getFloat(mcursor.getColumnIndex("timeZone")));
					data_BP.setBpMood(mcursor.getInt(mcursor.getColumnIndex("bpMood")));
					data_BP.setTemp(mcursor.getString(mcursor.getColumnIndex("temp")));
					data_BP.setWeather(mcursor
							.getString(mcursor.getColumnIndex("weather")));
					data_BP.setHumidity(mcursor.getString(mcursor.getColumnIndex("humidity")));
					data_BP.setVisibility(mcursor.getString(mcursor.getColumnIndex("visibility")));
					data_BP.setBpActivity(mcursor.getInt(mcursor.getColumnIndex("bpActivity")));
					data_BP.setNoteChangeTime(mcursor.getLong(mcursor.getColumnIndex("NoteChangeTime")));

					List_BP.add(data_BP);
					mcursor.moveToPrevious();
				}
			} else {
				Log.e(TAG, "趋势图取数成功,但没有数据");
			}
			// Closed only when non-null; a null cursor just yields an empty list.
			mcursor.close();
		}

		Log.i(TAG, "趋势图取数成功,准备返回-List.size = " + List_BP.size());

		return List_BP;
	}

	/**
	 * 按归类处理数据
	 * 
	 * @param type 趋势图展示类型 0-天 1-周 2-月 3-年
	 */
	public static LinkedHashMap<Integer, Trends> dealWithForDay(Context context, int type,
			ArrayList<Data_TB_BPMeasureResult> List_bp) {
		// Keys 0..num-1 are inserted in order, so iteration runs from the oldest bucket to the
		// newest.
		LinkedHashMap<Integer, Trends> dealWithMap = new LinkedHashMap<Integer, Trends>();

		Log.i(TAG, "type = " + type);

		int num = 0;

		// Bucket count per type: 24 hours, 7 days, 30 days or 12 months; any other type makes no
		// buckets and returns an empty map.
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

		default:
			break;
		}

		Log.i(TAG, "num = " + num);

		for (int i = 0; i < num; i++) {
			Trends trends = new Trends();
			dealWithMap.put(i, trends);
		}

		// Declared outside the loop, so it is only changed by the type branches below.
		int index = 0;

		float sys_max_all = 0;
		float dia_min_all = 0;

		for (int i = 0; i < List_bp.size(); i++) {
			Data_TB_BPMeasureResult mData = List_bp.get(i);

			long ts = mData.getBpMeasureDate();

			String ts_str = PublicMethod.TS2String(ts);

			Log.i(TAG, "获取数据时间 = " + ts_str);

			if (type == 0) {
				// 天
				Calendar calendar = Calendar.getInstance();
				// Seconds are turned into milliseconds; the hour in the device's default time zone
				// is the key, so 00:00-00:59 lands on key 0.
				calendar.setTimeInMillis(ts * 1000);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				index = hour;
			} else if (type == 1 || type == 2) {
				// 周or月
				String[] nowTime = ts_str.split(" ");
				String[] nowD = nowTime[0].split("-");
				long startBP_ts = PublicMethod.String2TS(nowD[0] + "-" + nowD[1] + "-" + nowD[2] + " " + "00:00:00");
				Log.i(TAG, "startBP_ts = " + startBP_ts);
				// 当前时间
				String[] currentTime = PublicMethod.TS2String((System.currentTimeMillis()) / 1000).split(" ");
				String[] currentDate = currentTime[0].split("-");
				long endBP_Ts = PublicMethod.String2TS(currentDate[0] + "-" + currentDate[1] + "-" + currentDate[2] + " " + "00:00:00");
				Log.i(TAG, "endBP_ts = " + endBP_Ts);

				// Whole days between the reading's midnight and today's midnight; key = num - 1 -
				// days puts today on key num-1. Example, week: a reading two days ago gives 7 - 2
				// - 1 = 4.
				int dif_day = (int) ((endBP_Ts - startBP_ts) / (24 * 60 * 60));
				Log.i(TAG, "秒差 = " + (endBP_Ts - startBP_ts));
				Log.i(TAG, "相差天 = " + dif_day);
				index = num - dif_day - 1;
				Log.i(TAG, "索引mapIndex = " + index);
			} else if (type == 3) {
				// 年
				String ts_str_[] = ts_str.split(" ");
				long startTs = PublicMethod.String2TS(ts_str_[0] + " " + "00:00:00");
				String nowTime[] = PublicMethod.TS2String((System.currentTimeMillis()) / 1000).split(" ");
				long endTs = PublicMethod.String2TS(nowTime[0] + " " + "00:00:00");
				// Months are taken as 31-day blocks of the day difference. Example: 40 days ago
				// gives 40/31 = 1 and key 12 - 1 - 1 = 10; 365 days ago gives 11 and key 0.
				int dif_month = (int) ((endTs - startTs) / (31 * 24 * 60 * 60));
				Log.i(TAG, "相差月 = " + dif_month);
				index = num - dif_month - 1;
			}

			// Only indexes 0..num-1 are filled. A reading that falls outside that range is
			// dropped.
			if (index >= 0 && index < num) {
				Log.i(TAG, "MAP索引 = " + index);

				Log.i(TAG, "当前数据高压 = " + mData.getSys() + " , " + "最低 = " + mData.getDia());

				Trends trends;
				try {
					trends = dealWithMap.get(index);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				Log.i(TAG, "取到当前小时下的trends " + "高压最高 = " + trends.getSys_max() + " , " + "最低 = "
						+ trends.getSys_min());

				Log.i(TAG, "取到当前小时下的trends " + "低压最高 = " + trends.getDia_max() + " , " + "最低 = "
						+ trends.getDia_min());

				// Max fields start at 0, so the first positive reading in a bucket sets them.
				if (mData.getSys() > trends.getSys_max()) {
					Log.e(TAG, "高压最大");
					trends.setSys_max(mData.getSys());
				}

				// A min of 0 means no reading yet in this bucket, so the first reading always sets
				// it.
				if (trends.getSys_min() == 0 || mData.getSys() < trends.getSys_min()) {
					Log.e(TAG, "高压最小");
					trends.setSys_min(mData.getSys());
				}

				if (mData.getDia() > trends.getDia_max()) {
					Log.e(TAG, "低压最大");
					trends.setDia_max(mData.getDia());
				}

				if (trends.getDia_min() == 0 || mData.getDia() < trends.getDia_min()) {
					Log.e(TAG, "低压最小");
					trends.setDia_min(mData.getDia());
				}

				// | -------此处需设计为记录一个维度下的最大高压值 最低低压值 单位是单位维度而并非小系统标准0-23

				if (sys_max_all == 0) {
					// The overall extremes track only readings that landed in a bucket, with 0
					// again standing for unset.
					sys_max_all = mData.getSys();
				} else if (sys_max_all < mData.getSys()) {
					sys_max_all = mData.getSys();
				}

				if (dia_min_all == 0) {
					dia_min_all = mData.getDia();
				} else if (dia_min_all > mData.getDia()) {
					dia_min_all = mData.getDia();
				}

				// The overall values are written when the final list item lands in a bucket, and
				// again after the loop. They go on the last bucket, key num - 1.
				if (i == List_bp.size() - 1) {
					// The map holds exactly num entries, so size() - 1 is the key num - 1.
					Trends trends_sys_max_all = dealWithMap.get(dealWithMap.size() - 1);
					trends_sys_max_all.setSys_max_all(sys_max_all);
					trends_sys_max_all.setDia_min_all(dia_min_all);
					Log.i(TAG, "进入维度最后一条数据整理 - 赋值结构字段 sys_max_all = " + trends_sys_max_all.getSys_max_all()
							+ " , " + "dia_min_all = " + trends_sys_max_all.getDia_min_all());
				}

				Log.e(TAG, "--------------------------------------------------");
			}
		}

		// This repeat keeps the totals on the last bucket even when the final list item fell
		// outside the range; with no bucketed reading both stay 0.
		if (num > 0) {
			Trends trends_all = dealWithMap.get(num - 1);
			trends_all.setSys_max_all(sys_max_all);
			trends_all.setDia_min_all(dia_min_all);
		}

		return dealWithMap;
	}

	/**
	 * Trends
	 * 趋势点实力Model
	 */
	public static class Trends {

		/**高压最高值*/
		float sys_max = 0;

		/**高压最低值*/
		float sys_min = 0;

		/**低压最高值*/
		float dia_max = 0;

		/**低压最低值*/
		float dia_min = 0;

		/**
		 * Set only on the last bucket by dealWithForDay: highest systolic and lowest diastolic
		 * over every bucketed reading.
		 */
		float sys_max_all = 0;
		float dia_min_all = 0;
		/**时间戳 秒级别*/
		long TS = 0;

		public float getSys_max_all() {
			return sys_max_all;
		}

		public void setSys_max_all(float sys_max_all) {
			this.sys_max_all = sys_max_all;
		}

		public float getDia_min_all() {
			return dia_min_all;
		}

		public void setDia_min_all(float dia_min_all) {
			this.dia_min_all = dia_min_all;
		}

		public float getSys_max() {
			return sys_max;
		}

		public void setSys_max(float sys_max) {
			this.sys_max = sys_max;
		}

		public float getSys_min() {
			return sys_min;
		}

		public void setSys_min(float sys_min) {
			this.sys_min = sys_min;
		}

		public float getDia_max() {
			return dia_max;
		}

		public void setDia_max(float dia_max) {
			this.dia_max = dia_max;
		}

		public float getDia_min() {
			return dia_min;
		}

		public void setDia_min(float dia_min) {
			this.dia_min = dia_min;
		}

		public long getTS() {
			return TS;
		}

		public void setTS(long tS) {
			TS = tS;
		}

	}
}
