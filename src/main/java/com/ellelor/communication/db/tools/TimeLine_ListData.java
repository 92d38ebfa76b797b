/*
 * Reads the current user's measurement records from the app's SQLite database and turns each row
 * into a data object for a timeline list. It covers blood pressure (online and offline), weight
 * (online, offline and merged) and SpO2 (online and offline). Every query is scoped to
 * AppsDeviceParameters.CurrentUser, and most skip rows whose change type is 2. Each method opens
 * its own cursors through DataBaseTools or DataBaseOpenHelper, copies column values into new
 * objects one row at a time, and closes the cursor before returning. The results come back newest
 * measurement first, and there is no state shared between calls.
 */
package com.ellelor.communication.db.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseOpenHelper;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_BPMeasureResult;
import com.ellelor.communication.db.dao.Data_TB_BPOffLineResult;
import com.ellelor.communication.db.dao.Data_TB_Spo2Result;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult;
import com.ellelor.communication.utils.BPtest_PublicMethod;
import com.ellelor.communication.manager.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static read helpers and one instance method, and keeps no fields apart from the log
 * tag, so calls can be made in any order.
 */
public class TimeLine_ListData {
	/**
	 * Log tag used by the BP list query and by the offline SpO2 reader.
	 */
	private static final String TAG = "TimeLine_ListData";
	
	
	//************************************************************************
	// 数据库 读 操作
	
	/**
	 *   获取多条数据库的数据    指定数目的数据组   包含BP 测量结果  
	 *   
	 * @param mContext
	 * @param limit 多少条
	 * @param offset 从哪一位开始
	 * @return ArrayList<Data_TB_BPMeasureResult> 
	 */
	public static ArrayList<Data_TB_BPMeasureResult> getBPData(Context mContext,int limit,int offset) {
		
		// Starts empty and is returned as it is when no row matches or the query throws, so
		// callers get an empty list rather than null.
		ArrayList<Data_TB_BPMeasureResult> ShowDataListBP = new ArrayList<Data_TB_BPMeasureResult>();
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);
		
		// Reads the UserName column from the first TB_UserInfo row, if there is one, and closes
		// that cursor straight away; the later query does not use it.
		String UserName = null;
		Cursor cursorUser = dataBaseTools.selectData("TB_UserInfo", null,
				null);
		if (cursorUser != null) {
			if (cursorUser.getCount() > 0) {
				cursorUser.moveToFirst();
				UserName = cursorUser.getString(cursorUser.getColumnIndex("UserName"));
			}
			cursorUser.close();
		}
		// Declared outside the try so the finally block can close it even when rawQuery or a
		// column read throws.
		Cursor cursorday = null;
		try {
			// 排除 changeType = 2 的记录
			SQLiteDatabase db = DataBaseOpenHelper.getInstance(mContext);
			// Paging is done in SQL, so only limit rows are read, starting offset rows into the
			// newest-first order; for example limit 20 and offset 40 returns the 41st to 60th
			// newest records. Only the user id goes through a bound parameter; limit and offset
			// are concatenated as integers.
			String sql = "Select * FROM TB_BPResult WHERE iHealthCloud = ?"
					+ " and changeType <> 2 " + " order by bpMeasureDate DESC"
						+ " Limit "+limit+" offset "+offset;
			Log.i(TAG, "BP-List-SQL = " + sql);
			// The user id is passed as a String bind argument for the single placeholder in the
			// WHERE clause.
			cursorday=	db.rawQuery(sql, new String[]{String.valueOf(AppsDeviceParameters.CurrentUser)});
			// A cursor with zero rows skips the loop, which leaves the returned list empty.
			if (cursorday!=null&&cursorday.getCount()>0) {
				cursorday.moveToFirst();
				while (!cursorday.isAfterLast()){
					Data_TB_BPMeasureResult TB_BPMeasureResult = new Data_TB_BPMeasureResult();

					// sys and dia are read as integers and widened to float for the setters, so
					// any fractional part stored in the column is lost before the object is built.
					float BPsys = cursorday.getInt(cursorday.getColumnIndex("sys"));
					float BPdia = cursorday.getInt(cursorday.getColumnIndex("dia"));
					int BPlevel = cursorday.getInt(cursorday.getColumnIndex("bpLevel"));
					int BPpulse = cursorday.getInt(cursorday.getColumnIndex("pulse"));
					long BPmeasureDate = cursorday.getLong(cursorday.getColumnIndex("bpMeasureDate"));
					String BPDataID = cursorday.getString(cursorday.getColumnIndex("bpDataID"));
					String BPDeviceID = cursorday.getString(cursorday.getColumnIndex("bpmDeviceID"));
					String BPType  = cursorday.getString(cursorday.getColumnIndex("deviceType"));
					double Lon = cursorday.getDouble(cursorday.getColumnIndex("lon"));
					double Lat = cursorday.getDouble(cursorday.getColumnIndex("lat"));
					int BPmeasureType = cursorday.getInt(cursorday.getColumnIndex("measureType"));
					long NoteChangeTime= cursorday.getLong(cursorday.getColumnIndex("NoteChangeTime"));
					String strNote = cursorday.getString(cursorday.getColumnIndex("bpNote"));
					int fanhuiBPlevel = 0;
					// A stored level of 0 triggers a fresh calculation from the pressures, with
					// dia passed first and sys second, cast back to int; any other stored level is
					// kept as it is.
					if (BPlevel == 0) {
						fanhuiBPlevel = BPtest_PublicMethod.getPressureLevel((int)BPdia, (int)BPsys);
					} else {
						fanhuiBPlevel = BPlevel;
					}
					TB_BPMeasureResult.setSys(BPsys);
					TB_BPMeasureResult.setDia(BPdia);
					TB_BPMeasureResult.setBpLevel(fanhuiBPlevel);
					TB_BPMeasureResult.setPulse(BPpulse);
					TB_BPMeasureResult.setBpMeasureDate(BPmeasureDate);
					TB_BPMeasureResult.setBpDataID(BPDataID);
					TB_BPMeasureResult.setBpmDeviceID(BPDeviceID);
					TB_BPMeasureResult.setDeviceType(BPType);
					TB_BPMeasureResult.setLon(Lon);
					TB_BPMeasureResult.setLat(Lat);
					TB_BPMeasureResult.setMeasureType(BPmeasureType);
					TB_BPMeasureResult.setNoteChangeTime(NoteChangeTime);
					TB_BPMeasureResult.setBpNote(strNote);
					// Every item starts unchecked, so list selection state never carries over from
					// one load to the next.
					TB_BPMeasureResult.setListCheck(false);

					ShowDataListBP.add(TB_BPMeasureResult);

					
					cursorday.moveToNext();	
				}
				// Logged only when at least one row was read, and shows how many items this page
				// produced.
				Log.i("Brave", "ShowDataListBP.size() = "+ShowDataListBP.size());
			}else{
				Log.i("Brave", "cursorday = null 或 0 ");
			}
		} catch (Exception e) {
			// Any exception during the query or the row copying ends the loop early; the rows
			// added before the failure are still returned.
			Log.i("Brave","进入Catch");
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the result cursor is released in both cases.
			if (cursorday != null) {
				cursorday.close();
			}
		}
		return ShowDataListBP;
	}
	
	
	/**
	 * 获取离线 BP 数据
	 * 
	 * @param context
	 * @return ArrayList<Data_TB_BPOffLineResult>
	 */
	public static ArrayList<Data_TB_BPOffLineResult> getBPData_offline(Context context) {
		
		// Unlike the paged BP reader, this method returns every matching offline row in one call.
		ArrayList<Data_TB_BPOffLineResult> ShowDataListBP3 = new ArrayList<Data_TB_BPOffLineResult>();
		DataBaseTools dataBaseTools = new DataBaseTools(context);
		String UserName = null;
		Cursor cursorUser = dataBaseTools.selectData("TB_UserInfo", null,
				null);
		if (cursorUser != null) {
			if (cursorUser.getCount() > 0) {
				cursorUser.moveToFirst();
				UserName = cursorUser.getString(cursorUser.getColumnIndex("UserName"));
			}
			cursorUser.close();
		}
		// 排除 bpOfflinechangeType = 2 的记录
		Cursor cursor_offline = dataBaseTools.selectData(
				"TB_BPOfflineResult",
				null,
				"bpOfflineiHealthCloud="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser))
						+ " and bpOfflinechangeType <> 2 " + " order by bpOfflineMeasureDate DESC", true);
		// The WHERE clause passed to selectData above quotes the user id with
		// DatabaseUtils.sqlEscapeString and builds the newest-first order into the same string, so
		// the loop below gets rows by descending bpOfflineMeasureDate.
		if (null != cursor_offline && cursor_offline.getCount() > 0) {
			cursor_offline.moveToFirst();
			while (!cursor_offline.isAfterLast()) {
				Data_TB_BPOffLineResult data_TB_BPOffLineResult = new Data_TB_BPOffLineResult();
				
				//拿到数据
				float offline_sys = cursor_offline.getInt(cursor_offline
						.getColumnIndex("bpOfflineSys"));
				float offline_dia = cursor_offline.getInt(cursor_offline
						.getColumnIndex("bpOfflineDia"));
				int offline_bpLevel = cursor_offline.getInt(cursor_offline.
						getColumnIndex("bpOfflineLevel"));
				int offline_pulse = cursor_offline.getInt(cursor_offline
						.getColumnIndex("bpOfflinePulse"));
				long offline_date = cursor_offline.getLong(cursor_offline.
						getColumnIndex("bpOfflineMeasureDate"));
				String offline_bpDataID = cursor_offline.getString(cursor_offline.
						getColumnIndex("bpOfflineDataID"));
				String offline_bpmDeviceID = cursor_offline.
						getString(cursor_offline.getColumnIndex("bpOfflinemDeviceID"));
				String offline_mechineType = cursor_offline.getString(cursor_offline
						.getColumnIndex("bpOfflinedeviceType"));
				double offline_Lon = cursor_offline.getDouble(cursor_offline.
						getColumnIndex("bpOfflineLon"));
				double offline_Lat = cursor_offline.getDouble(cursor_offline.
						getColumnIndex("bpOfflineLat"));
				int offline_measureType = cursor_offline.getInt(cursor_offline
						.getColumnIndex("bpOfflinemeasureType"));
				long offline_noteChangeTime = cursor_offline.getLong(cursor_offline.
						getColumnIndex("bpOfflineNoteChangeTime"));
				String offline_Note = cursor_offline.
						getString(cursor_offline.getColumnIndex("bpOfflineNote"));
				int offline_fanhubpLevel = 0;
				if (offline_bpLevel == 0) {
					offline_fanhubpLevel = BPtest_PublicMethod.getPressureLevel((int)offline_dia, (int)offline_sys);
				} else {
					offline_fanhubpLevel = offline_bpLevel;
				}
				
				data_TB_BPOffLineResult.setBpoffline_sys(offline_sys);
				data_TB_BPOffLineResult.setBpoffline_dia(offline_dia);
				data_TB_BPOffLineResult.setBpoffline_bpLevel(offline_fanhubpLevel);
				data_TB_BPOffLineResult.setBpoffline_pulse(offline_pulse);
				data_TB_BPOffLineResult.setBpoffline_bpMeasureDate(offline_date);
				data_TB_BPOffLineResult.setBpoffline_bpDataID(offline_bpDataID);
				data_TB_BPOffLineResult.setBpoffline_bpmDeviceID(offline_bpmDeviceID);
				data_TB_BPOffLineResult.setBpoffline_deviceType(offline_mechineType);
				data_TB_BPOffLineResult.setBpoffline_lon(offline_Lon);
				data_TB_BPOffLineResult.setBpoffline_lat(offline_Lat);
				data_TB_BPOffLineResult.setBpoffline_measureType(offline_measureType);
				data_TB_BPOffLineResult.setBpoffline_noteChangeTime(offline_noteChangeTime);
				data_TB_BPOffLineResult.setBpoffline_bpNote(offline_Note);
				// The change type on every returned item is set to 1, whatever value the row
				// stored; the query has already removed rows stored with 2.
				data_TB_BPOffLineResult.setBpoffline_changeType(1);
				ShowDataListBP3.add(data_TB_BPOffLineResult);
				
				cursor_offline.moveToNext();	
			}
		}

		// Closed only after the loop; an exception thrown while reading columns would leave this
		// cursor open, because this method has no finally block.
		if (cursor_offline != null) {
			cursor_offline.close();
		}
		return ShowDataListBP3;
	}


	
	/**
	 * @param mContext
	 * @param strPhoneDataID
	 * 
	 * @return 返回下一个有记录的 DataId
	 */

	public static String getNextHS5OnLineDataId(Context mContext, String strPhoneDataID) {
		// Empty string is the result both when the given id is not found and when it matches the
		// oldest row, so callers cannot tell those two cases apart.
		String phoneDataID = "";
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);
		// All of the user's online weight rows, newest first, with no machine-type or change-type
		// filter; compare the instance overload below, which limits the search to HS5 rows.
		Cursor cursor = dataBaseTools.selectData("TB_WEIGHTONLINERESULT",
				null, "iHealthID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser))
						+ " order by MeasureTime DESC", true);
		if (cursor != null && cursor.getCount() > 0) {
			// A fresh cursor sits before the first row, so the first moveToNext lands on row 0 and
			// the loop visits every row in order.
			while (cursor.moveToNext()) {
				String Id = cursor.getString(cursor
						.getColumnIndex("PhoneDataID"));
				// The match ignores case, and strPhoneDataID must be non-null whenever rows exist,
				// or equalsIgnoreCase throws a NullPointerException.
				if (strPhoneDataID.equalsIgnoreCase(Id)) {
					// The next row in this newest-first order is the next older record. With rows
					// A, B, C and an input of "b", the match sits at position 1, 3 > 2 holds, and
					// C is returned. With an input of "C", 3 > 3 fails and the result stays empty.
					if (cursor.getCount() > cursor.getPosition() + 1) {
						cursor.moveToPosition(cursor.getPosition() + 1);
						phoneDataID = cursor.getString(cursor
								.getColumnIndex("PhoneDataID"));
					}
					break;
				}
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		// Returns at most one id, because the loop breaks at the first match.
		return phoneDataID;
	}
	
	
	/**
	 *   获取HS  数据库的数据    
	 *   
	 * @param mContext
	 * @return ArrayList<Data_TB_WeightonLineResult> 
	 */
	public static ArrayList<Data_TB_WeightonLineResult> getDataBaseHSData(Context mContext) {
		// Holds every online weight record of the current user except rows with change type 2,
		// newest first.
		ArrayList<Data_TB_WeightonLineResult> ShowDataListWS = new ArrayList<Data_TB_WeightonLineResult>();
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);
		String UserName = null;
		int UserID = 0;
		// Reads UserName and UserId from the first user row; neither value is used by the weight
		// query that follows.
		Cursor cursor = dataBaseTools.selectData("TB_UserInfo",
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			UserName = cursor.getString(cursor.getColumnIndex("UserName"));
			UserID = cursor.getInt(cursor.getColumnIndex("UserId"));
		}
		if (cursor != null) {
			cursor.close();
		}
		// The user id is quoted with sqlEscapeString before it is concatenated into the WHERE
		// clause passed to selectData.
		Cursor cur = dataBaseTools
				.selectData(
						"TB_WEIGHTONLINERESULT",
						null,
						"iHealthID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser)) + " and changeType <> 2 "
								+ " order by MeasureTime DESC", true);
		if (cur != null) {
			// Iterating with moveToNext on a new cursor covers every row, including the case of
			// zero rows, where the loop body never runs.
			while (cur.moveToNext()) {
				Data_TB_WeightonLineResult Data_TB_WeightonLineResult = new Data_TB_WeightonLineResult();
				int ChangeType = cur.getInt(cur
						.getColumnIndex("ChangeType"));
				long LastChangeTime = cur.getLong(cur
						.getColumnIndex("LastChangeTime"));
				String PhoneDataID = cur.getString(cur
						.getColumnIndex("PhoneDataID"));
				long PhoneCreateTime = cur.getLong(cur
						.getColumnIndex("PhoneCreateTime"));
				float BMI = cur.getFloat(cur.getColumnIndex("BMI"));
				float BoneValue = cur.getFloat(cur
						.getColumnIndex("BoneValue"));
				float TimeZone = cur
						.getFloat(cur.getColumnIndex("TimeZone"));
				long MeasureTime = cur.getLong(cur
						.getColumnIndex("MeasureTime"));
				float DCI = cur.getFloat(cur.getColumnIndex("DCI"));
				float FatValue = cur.getFloat(cur
						.getColumnIndex("FatValue"));
				float MuscaleValue = cur.getFloat(cur
						.getColumnIndex("MuscaleValue"));
				int MeasureType = cur.getInt(cur
						.getColumnIndex("MeasureType"));
				float WaterValue = cur.getFloat(cur
						.getColumnIndex("WaterValue"));
				float WeightValue = cur.getFloat(cur
						.getColumnIndex("WeightValue"));
				String Note = cur.getString(cur.getColumnIndex("Note"));
				int VisceraFatLevel = cur.getInt(cur
						.getColumnIndex("VisceraFatLevel"));
				String MechineType = cur.getString(cur
						.getColumnIndex("MechineType"));
				String MechineDeviceID = cur.getString(cur
						.getColumnIndex("MechineDeviceID"));
				String iHealthID = cur.getString(cur
						.getColumnIndex("iHealthID"));
				// The column name is spelled isMeVisiable here and in the setter; a different
				// spelling would make getColumnIndex fail to find the column.
				int isMeVisible = cur.getInt(cur
						.getColumnIndex("isMeVisiable"));
				Data_TB_WeightonLineResult.setBMI(BMI);
				Data_TB_WeightonLineResult.setBoneValue(BoneValue);
				Data_TB_WeightonLineResult.setChangeType(ChangeType);
				Data_TB_WeightonLineResult.setDCI(DCI);
				Data_TB_WeightonLineResult.setFatValue(FatValue);
				Data_TB_WeightonLineResult.setiHealthID(iHealthID);
				Data_TB_WeightonLineResult.setLastChangeTime(LastChangeTime);
				Data_TB_WeightonLineResult.setMeasureTime(MeasureTime);
				Data_TB_WeightonLineResult.setMeasureType(MeasureType);
				Data_TB_WeightonLineResult.setMechineDeviceID(MechineDeviceID);
				Data_TB_WeightonLineResult.setMechineType(MechineType);
				Data_TB_WeightonLineResult.setMuscaleValue(MuscaleValue);
				Data_TB_WeightonLineResult.setNote(Note);
				Data_TB_WeightonLineResult.setPhoneCreateTime(PhoneCreateTime);
				Data_TB_WeightonLineResult.setPhoneDataID(PhoneDataID);
				Data_TB_WeightonLineResult.setWeightValue(WeightValue);
				Data_TB_WeightonLineResult.setWaterValue(WaterValue);
				Data_TB_WeightonLineResult.setVisceraFatLevel(VisceraFatLevel);
				Data_TB_WeightonLineResult.setTimeZone(TimeZone);
				Data_TB_WeightonLineResult.setIsMeVisiable(isMeVisible);
				ShowDataListWS.add(Data_TB_WeightonLineResult);
			}
		}
		if (cur != null) {
			cur.close();
		}
		//按测量时间降序排序
		Collections.sort(ShowDataListWS, new Comparator<Data_TB_WeightonLineResult>() {
			@Override
			public int compare(Data_TB_WeightonLineResult lhs,
					Data_TB_WeightonLineResult rhs) {
				// Returns 1 when rhs is later, which puts later times first: with times 100 and
				// 200, the 200 record comes first. Collections.sort is stable, so records with
				// equal times keep the descending order the query already produced.
				return rhs.getMeasureTime() > lhs.getMeasureTime() ? 1
						: (rhs.getMeasureTime() < lhs.getMeasureTime() ? -1 : 0);
				
			}
		});
		return ShowDataListWS;
		
	}
	
	
	/**
	 *   获取HS5 online  数据库的数据    
	 *   
	 *  返回HS5、HS6、A9的数据
	 */
	public static ArrayList<Data_TB_WeightonLineResult> getHS5OnlineData(Context mContext) {
		// Returns the online weight rows for the three machine-type patterns in the query, already
		// newest first from SQL, with no further sort and no change-type filter.
		ArrayList<Data_TB_WeightonLineResult> ShowDataListWS = new ArrayList<Data_TB_WeightonLineResult>();
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);
		
		// The LIKE 'HS6%' pattern matches any machine type that starts with HS6, while HS5 and A9
		// must match exactly.
		Cursor cur = dataBaseTools
				.selectData("TB_WEIGHTONLINERESULT", null,"iHealthID="+ DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser))
						+ " And (MechineType='HS5' or MechineType like'HS6%' or MechineType='A9') " + " order by MeasureTime DESC", true);
		
		// Copies a smaller set of columns than getDataBaseHSData: body composition values such as
		// fat, bone, muscle and DCI, as well as the note and machine type, are left at their
		// object defaults.
		if (cur != null) {
			while (cur.moveToNext()) {
				Data_TB_WeightonLineResult Data_TB_WeightonLineResult = new Data_TB_WeightonLineResult();
				long LastChangeTime = cur.getLong(cur
						.getColumnIndex("LastChangeTime"));
				String PhoneDataID = cur.getString(cur
						.getColumnIndex("PhoneDataID"));
				long PhoneCreateTime = cur.getLong(cur
						.getColumnIndex("PhoneCreateTime"));
				float BMI = cur.getFloat(cur.getColumnIndex("BMI"));
				float TimeZone = cur
						.getFloat(cur.getColumnIndex("TimeZone"));
				long MeasureTime = cur.getLong(cur
						.getColumnIndex("MeasureTime"));
				int MeasureType = cur.getInt(cur
						.getColumnIndex("MeasureType"));
				float WaterValue = cur.getFloat(cur
						.getColumnIndex("WaterValue"));
				float WeightValue = cur.getFloat(cur
						.getColumnIndex("WeightValue"));
				String MechineDeviceID = cur.getString(cur
						.getColumnIndex("MechineDeviceID"));
				String iHealthID = cur.getString(cur
						.getColumnIndex("iHealthID"));
				int isMeVisible = cur.getInt(cur
						.getColumnIndex("isMeVisiable"));
				// Machine type is not set on these objects, so callers cannot tell HS5, HS6 and A9
				// records apart from the object alone; MechineDeviceID is the only device field
				// copied.
				Data_TB_WeightonLineResult.setBMI(BMI);
				Data_TB_WeightonLineResult.setiHealthID(iHealthID);
				Data_TB_WeightonLineResult.setLastChangeTime(LastChangeTime);
				Data_TB_WeightonLineResult.setMeasureTime(MeasureTime);
				Data_TB_WeightonLineResult.setMeasureType(MeasureType);
				Data_TB_WeightonLineResult.setMechineDeviceID(MechineDeviceID);
				Data_TB_WeightonLineResult.setPhoneCreateTime(PhoneCreateTime);
				Data_TB_WeightonLineResult.setPhoneDataID(PhoneDataID);
				Data_TB_WeightonLineResult.setWeightValue(WeightValue);
				Data_TB_WeightonLineResult.setWaterValue(WaterValue);
				Data_TB_WeightonLineResult.setTimeZone(TimeZone);
				Data_TB_WeightonLineResult.setIsMeVisiable(isMeVisible);
				ShowDataListWS.add(Data_TB_WeightonLineResult);
			}
		}
		if (cur != null) {
			cur.close();
		}
		
		return ShowDataListWS;
		
	}
	
	
	// 拿到为HS5 的offline 数据
	public static List<Data_TB_WeightonLineResult> getHS5OfflineData(Context mContext,
			DeviceInfo[] deviceInfo) {
		// Offline weight rows are returned as the same online result type, so they can be merged
		// with getHS5OnlineData output.
		List<Data_TB_WeightonLineResult> hs5OfflineData = new ArrayList<Data_TB_WeightonLineResult>();
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);

		int UserID = 0;
		// UserId from the first TB_UserInfo row filters the offline table by UsedUserid; with no
		// user row it stays 0, so only rows stored with UsedUserid 0 can match.
		Cursor cursor = dataBaseTools.selectData("TB_UserInfo",
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			UserID = cursor.getInt(cursor.getColumnIndex("UserId"));
		}
		if (cursor != null) {
			cursor.close();
		}

		// This where clause is built by plain string concatenation, with the user id inserted as
		// an int and each device's MAC quoted; only rows of the given devices are read.
		String macs = "";
		// deviceInfo must be non-null, because the for-each loop dereferences it. With two devices
		// whose MACs are m1 and m2, macs becomes 'm1','m2'. The separating comma is added only
		// once macs already holds text.
		for (DeviceInfo device : deviceInfo) {
			macs += (macs.length() == 0 ? "" : ",") + DatabaseUtils.sqlEscapeString(device.getMac());
		}
		// Unlike the online query, this one does not accept the A9 type, and it filters by device
		// MAC and user id instead of the current-user column.
		Cursor curOffline = dataBaseTools
				.selectData(
						"TB_WEIGHTOFFLINERESULT",
						null,
						"(MechineType=" 
		+ "'HS5'" + " or MechineType like" + "'HS6%')" + " and UsedUserid=" 
		+ UserID + " and MechineDeviceID in (" + macs + ") order by MeasureTime DESC", true);

		// The same subset of columns as the online HS5 reader is copied, so merged online and
		// offline items have the same fields filled in.
		if (curOffline != null) {
			while (curOffline.moveToNext()) {
				// Rows arrive newest first from the ORDER BY clause; the merge method re-sorts
				// them anyway once they are combined with the online rows.
				Data_TB_WeightonLineResult Data_TB_WeightonLineResult_off = new Data_TB_WeightonLineResult();

				long LastChangeTime = curOffline.getLong(curOffline
						.getColumnIndex("LastChangeTime"));
				String PhoneDataID = curOffline
						.getString(curOffline
								.getColumnIndex("PhoneDataID"));
				long PhoneCreateTime = curOffline.getLong(curOffline
						.getColumnIndex("PhoneCreateTime"));
				float BMI = curOffline.getFloat(curOffline
						.getColumnIndex("BMI"));
				float TimeZone = curOffline.getFloat(curOffline
						.getColumnIndex("TimeZone"));
				long MeasureTime = curOffline.getLong(curOffline
						.getColumnIndex("MeasureTime"));
				int MeasureType = curOffline.getInt(curOffline
						.getColumnIndex("MeasureType"));
				float WaterValue = curOffline.getFloat(curOffline
						.getColumnIndex("WaterValue"));
				float WeightValue = curOffline.getFloat(curOffline
						.getColumnIndex("WeightValue"));
				String MechineDeviceID = curOffline.getString(curOffline
						.getColumnIndex("MechineDeviceID"));
				String iHealthID = curOffline.getString(curOffline
						.getColumnIndex("iHealthID"));
				int isMeVisible = curOffline.getInt(curOffline
						.getColumnIndex("isMeVisiable"));

				Data_TB_WeightonLineResult_off.setBMI(BMI);
				Data_TB_WeightonLineResult_off.setiHealthID(iHealthID);
				Data_TB_WeightonLineResult_off
						.setLastChangeTime(LastChangeTime);
				Data_TB_WeightonLineResult_off
						.setMeasureTime(MeasureTime);
				Data_TB_WeightonLineResult_off
						.setMeasureType(MeasureType);
				Data_TB_WeightonLineResult_off
						.setMechineDeviceID(MechineDeviceID);
				Data_TB_WeightonLineResult_off
						.setPhoneCreateTime(PhoneCreateTime);
				Data_TB_WeightonLineResult_off
						.setPhoneDataID(PhoneDataID);
				Data_TB_WeightonLineResult_off
						.setWeightValue(WeightValue);
				Data_TB_WeightonLineResult_off.setWaterValue(WaterValue);
				Data_TB_WeightonLineResult_off.setTimeZone(TimeZone);
				Data_TB_WeightonLineResult_off
						.setIsMeVisiable(isMeVisible);

				hs5OfflineData.add(Data_TB_WeightonLineResult_off);

			}

		}
		if (curOffline != null) {
			curOffline.close();
		}
		return hs5OfflineData;
	}

	/**
	 *    获取并排序所有的HS5 Data 数据
	 */
	public static ArrayList<Data_TB_WeightonLineResult> getAndSortAllHS5Data(Context mContext,
			DeviceInfo[] Dev) {
		
		// Runs two independent queries, online first, and each one opens and closes its own
		// cursors.
		ArrayList<Data_TB_WeightonLineResult> onlinedata = getHS5OnlineData(mContext);
		
		List<Data_TB_WeightonLineResult> offlinedata = getHS5OfflineData(mContext, Dev);
		
		ArrayList<Data_TB_WeightonLineResult> ShowData_inter = new ArrayList<Data_TB_WeightonLineResult>();
		
		// Online items are added before offline ones; because the sort below is stable, an online
		// and an offline record with the same measure time keep that order.
		ShowData_inter.addAll(onlinedata);
		
		// Duplicates are not removed: a measurement present in both tables appears twice in the
		// merged list.
		ShowData_inter.addAll(offlinedata);
		
		//按测量时间降序排序
		Collections.sort(ShowData_inter, new Comparator<Data_TB_WeightonLineResult>() {
			@Override
			public int compare(Data_TB_WeightonLineResult lhs,
					Data_TB_WeightonLineResult rhs) {
				// The same descending comparator as elsewhere in this class; for example, online
				// times 300 and 100 merged with offline time 200 give 300, 200, 100.
				return rhs.getMeasureTime() > lhs.getMeasureTime() ? 1
						: (rhs.getMeasureTime() < lhs.getMeasureTime() ? -1 : 0);
				
			}
		});
		// The result is a new list, separate from the two source lists.
		return ShowData_inter;
		
	}
	
	
	/**
	 * Takes the same steps as the static overload with the parameters swapped, but searches only
	 * rows whose machine type is exactly HS5. It is an instance method, so it needs an object of
	 * this class.
	 */
	public String getNextHS5OnLineDataId(String strPhoneDataID, Context mContext) {
		String phoneDataID = "";
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);
		// Because of the HS5-only filter, the next id is the next older HS5 record, skipping any
		// HS6 or A9 rows that lie between the two.
		Cursor cursor = dataBaseTools.selectData("TB_WEIGHTONLINERESULT",
				null, "iHealthID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser))
						+ " And MechineType='HS5'" + "  order by MeasureTime DESC", true);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String Id = cursor.getString(cursor
						.getColumnIndex("PhoneDataID"));
				// A null strPhoneDataID throws here as soon as the first row is reached, just as
				// in the static overload.
				if (strPhoneDataID.equalsIgnoreCase(Id)) {
					if (cursor.getCount() > cursor.getPosition() + 1) {
						cursor.moveToPosition(cursor.getPosition() + 1);
						phoneDataID = cursor.getString(cursor
								.getColumnIndex("PhoneDataID"));
					}
					break;
				}
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return phoneDataID;
	}
	
	
	/**
	 *   获取PO3数据库的数据    
	 *   
	 * @param mContext
	 * @return ArrayList<Data_TB_Spo2Result> 
	 */
	public static ArrayList<Data_TB_Spo2Result> getDataBasePO3Data(Context mContext) {
		// Reads every online SpO2 row of the current user, including rows with change type 2,
		// since this query has no change-type filter.
		ArrayList<Data_TB_Spo2Result> ShowDataListPO3 = new ArrayList<Data_TB_Spo2Result>();
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);
		// The SQL already orders by MeasureTime descending; the Collections.sort call at the end
		// applies the same order again.
		Cursor cursor = dataBaseTools
				.selectData("TB_Spo2Result", null, "iHealthID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser))
						+ " order by MeasureTime DESC", true);
		// The cursor is closed inside this block, so a null cursor simply leads to an empty,
		// sorted list being returned.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Data_TB_Spo2Result TB_Spo2Result = new Data_TB_Spo2Result();
					int spo2changeType = cursor.getInt(cursor
							.getColumnIndex("ChangeType"));
					long spo2LastChangeTime = cursor.getLong(cursor
							.getColumnIndex("LastChangeTime"));
					String spo2phoneDataID = cursor
							.getString(cursor.getColumnIndex("PhoneDataID"));
					long spo2createTime = cursor.getLong(cursor
							.getColumnIndex("PhoneCreateTime"));

					double spo2Lat = cursor.getDouble(cursor
							.getColumnIndex("Lat"));
					double spo2Lon = cursor.getDouble(cursor
							.getColumnIndex("Lon"));
					// TimeZone is read as an int here, while the weight readers read it as a
					// float.
					int spo2TimeZone = cursor.getInt(cursor
							.getColumnIndex("TimeZone"));
					int spo2Activity = cursor.getInt(cursor
							.getColumnIndex("Activity"));
					String spo2Wave = cursor.getString(cursor
							.getColumnIndex("Wave"));
					int spo2PR = cursor.getInt(cursor.getColumnIndex("PR"));
					int spo2Result = cursor.getInt(cursor
							.getColumnIndex("Result"));
					int spo2FlowRate = cursor.getInt(cursor
							.getColumnIndex("FlowRate"));
					int spo2ResultSource = cursor.getInt(cursor
							.getColumnIndex("ResultSource"));
					String spo2Note = cursor.getString(cursor
							.getColumnIndex("Note"));
					long spo2NoteTS = cursor.getLong(cursor
							.getColumnIndex("NoteTS"));
					long spo2MeasureTime = cursor.getLong(cursor
							.getColumnIndex("MeasureTime"));
					String spo2MechineType = cursor.getString(cursor
							.getColumnIndex("MechineType"));
					String spo2MechineDeviceID = cursor.getString(cursor
							.getColumnIndex("MechineDeviceID"));
					int spo2Mood = cursor.getInt(cursor.getColumnIndex("Mood"));
					String spo2iHealthID = cursor.getString(cursor
							.getColumnIndex("iHealthID"));
					String spo2Temp = cursor.getString(cursor
							.getColumnIndex("Temp"));
					String spo2Humidity = cursor.getString(cursor
							.getColumnIndex("Humidity"));
					String spo2Pressure = cursor.getString(cursor
							.getColumnIndex("Pressure"));
					String spo2Code = cursor.getString(cursor
							.getColumnIndex("Code"));
					float spo2PI = cursor.getFloat(cursor.getColumnIndex("PI"));
					int spo2UsedUserid = cursor.getInt(cursor
							.getColumnIndex("UsedUserid"));

					TB_Spo2Result.setChangeType(spo2changeType);
					TB_Spo2Result.setLastChangeTime(spo2LastChangeTime);
					TB_Spo2Result.setPhoneDataID(spo2phoneDataID);
					TB_Spo2Result.setPhoneCreateTime(spo2createTime);
					TB_Spo2Result.setLat(spo2Lat);
					TB_Spo2Result.setLon(spo2Lon);
					TB_Spo2Result.setTimeZone(spo2TimeZone);
					TB_Spo2Result.setActivity(spo2Activity);
					TB_Spo2Result.setWave(spo2Wave);
					TB_Spo2Result.setPR(spo2PR);
					TB_Spo2Result.setResult(spo2Result);
					TB_Spo2Result.setFlowRate(spo2FlowRate);
					TB_Spo2Result.setResultSource(spo2ResultSource);
					TB_Spo2Result.setNote(spo2Note);
					TB_Spo2Result.setNoteTS(spo2NoteTS);
					TB_Spo2Result.setMeasureTime(spo2MeasureTime);
					TB_Spo2Result.setMechineType(spo2MechineType);
					TB_Spo2Result.setMechineDeviceID(spo2MechineDeviceID);
					TB_Spo2Result.setMood(spo2Mood);
					TB_Spo2Result.setiHealthID(spo2iHealthID);
					TB_Spo2Result.setTemp(spo2Temp);
					TB_Spo2Result.setHumidity(spo2Humidity);
					TB_Spo2Result.setPressure(spo2Pressure);
					TB_Spo2Result.setCode(spo2Code);
					TB_Spo2Result.setPI(spo2PI);
					TB_Spo2Result.setUsedUserid(spo2UsedUserid);
					ShowDataListPO3.add(TB_Spo2Result);
					
					cursor.moveToNext();	
				}
			}
			cursor.close();
		}
		//降序排列 按测量时间
		Collections.sort(ShowDataListPO3, new Comparator<Data_TB_Spo2Result>() {
			@Override
			public int compare(Data_TB_Spo2Result lhs, Data_TB_Spo2Result rhs) {
				// A later measure time sorts first: with times 50 and 80, the 80 record is placed
				// ahead, and equal times keep their query order.
				return rhs.getMeasureTime() > lhs.getMeasureTime() ? 1
						: (rhs.getMeasureTime() < lhs.getMeasureTime() ? -1 : 0);
				
			}
		});
		return ShowDataListPO3;
	}
	
	
	/**
	 * 获取 PO3 offline 的数据
	 * @param mContext
	 * @return ArrayList<Data_TB_Spo2Result>
	 */
	public static ArrayList<Data_TB_Spo2Result> getDataBasePO3Data_offline(Context mContext) {
		// Unlike the online SpO2 reader, this one excludes rows with change type 2 and leaves the
		// result in the query's newest-first order without sorting it again.
		ArrayList<Data_TB_Spo2Result> PO3OfflineData = new ArrayList<Data_TB_Spo2Result>();
		
		DataBaseTools dataBaseTools = new DataBaseTools(mContext);

		// offline显示
		Cursor cur_offline = dataBaseTools.selectData("TB_Spo2OfflineResult",
				null, "iHealthID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppsDeviceParameters.CurrentUser))
						+ " and ChangeType <> 2 " + " order by MeasureTime DESC");

		// The selectData call above uses the three-argument form, while the online SpO2 reader
		// passes an extra true; both build the WHERE clause by concatenation around the escaped
		// user id.
		if (cur_offline != null) {
			if (cur_offline.getCount() > 0) {
				Log.i(TAG, "cur_offline.getCount() > 0");
				cur_offline.moveToFirst();
				while (!cur_offline.isAfterLast()) {
					Data_TB_Spo2Result getBasePO3Data_inter = new Data_TB_Spo2Result();

					int spo2changeType = cur_offline.getInt(cur_offline
							.getColumnIndex("ChangeType"));
					long spo2LastChangeTime = cur_offline.getLong(cur_offline
							.getColumnIndex("LastChangeTime"));
					String spo2phoneDataID = cur_offline.getString(cur_offline
							.getColumnIndex("PhoneDataID"));
					long spo2createTime = cur_offline.getLong(cur_offline
							.getColumnIndex("PhoneCreateTime"));

					double spo2Lat = cur_offline.getDouble(cur_offline
							.getColumnIndex("Lat"));
					double spo2Lon = cur_offline.getDouble(cur_offline
							.getColumnIndex("Lon"));
					int spo2TimeZone = cur_offline.getInt(cur_offline
							.getColumnIndex("TimeZone"));
					int spo2Activity = cur_offline.getInt(cur_offline
							.getColumnIndex("Activity"));
					String spo2Wave = cur_offline.getString(cur_offline
							.getColumnIndex("Wave"));
					int spo2PR = cur_offline.getInt(cur_offline
							.getColumnIndex("PR"));
					int spo2Result = cur_offline.getInt(cur_offline
							.getColumnIndex("Result"));
					int spo2FlowRate = cur_offline.getInt(cur_offline
							.getColumnIndex("FlowRate"));
					int spo2ResultSource = cur_offline.getInt(cur_offline
							.getColumnIndex("ResultSource"));
					String spo2Note = cur_offline.getString(cur_offline
							.getColumnIndex("Note"));
					long spo2NoteTS = cur_offline.getLong(cur_offline
							.getColumnIndex("NoteTS"));
					long spo2MeasureTime = cur_offline.getLong(cur_offline
							.getColumnIndex("MeasureTime"));
					String spo2MechineType = cur_offline.getString(cur_offline
							.getColumnIndex("MechineType"));
					String spo2MechineDeviceID = cur_offline
							.getString(cur_offline
									.getColumnIndex("MechineDeviceID"));
					int spo2Mood = cur_offline.getInt(cur_offline
							.getColumnIndex("Mood"));
					String spo2iHealthID = cur_offline.getString(cur_offline
							.getColumnIndex("iHealthID"));
					String spo2Temp = cur_offline.getString(cur_offline
							.getColumnIndex("Temp"));
					String spo2Humidity = cur_offline.getString(cur_offline
							.getColumnIndex("Humidity"));
					String spo2Pressure = cur_offline.getString(cur_offline
							.getColumnIndex("Pressure"));
					String spo2Code = cur_offline.getString(cur_offline
							.getColumnIndex("Code"));
					float spo2PI = cur_offline.getFloat(cur_offline
							.getColumnIndex("PI"));
					int spo2UsedUserid = cur_offline.getInt(cur_offline
							.getColumnIndex("UsedUserid"));

					getBasePO3Data_inter.setChangeType(spo2changeType);
					getBasePO3Data_inter.setLastChangeTime(spo2LastChangeTime);
					getBasePO3Data_inter.setPhoneDataID(spo2phoneDataID);
					getBasePO3Data_inter.setPhoneCreateTime(spo2createTime);

					getBasePO3Data_inter.setLat(spo2Lat);
					getBasePO3Data_inter.setLon(spo2Lon);
					getBasePO3Data_inter.setTimeZone(spo2TimeZone);
					getBasePO3Data_inter.setActivity(spo2Activity);

					getBasePO3Data_inter.setWave(spo2Wave);
					getBasePO3Data_inter.setPR(spo2PR);

					getBasePO3Data_inter.setResult(spo2Result);
					getBasePO3Data_inter.setFlowRate(spo2FlowRate);
					getBasePO3Data_inter.setResultSource(spo2ResultSource);

					getBasePO3Data_inter.setNote(spo2Note);
					getBasePO3Data_inter.setNoteTS(spo2NoteTS);

					getBasePO3Data_inter.setMeasureTime(spo2MeasureTime);
					getBasePO3Data_inter.setMechineType(spo2MechineType);
					getBasePO3Data_inter.setMechineDeviceID(spo2MechineDeviceID);

					getBasePO3Data_inter.setMood(spo2Mood);
					getBasePO3Data_inter.setiHealthID(spo2iHealthID);
					getBasePO3Data_inter.setTemp(spo2Temp);
					getBasePO3Data_inter.setHumidity(spo2Humidity);
					getBasePO3Data_inter.setPressure(spo2Pressure);
					getBasePO3Data_inter.setCode(spo2Code);

					getBasePO3Data_inter.setPI(spo2PI);
					getBasePO3Data_inter.setUsedUserid(spo2UsedUserid);
					
					PO3OfflineData.add(getBasePO3Data_inter);
					//指针移动到下一个
					cur_offline.moveToNext();
				}
			} else {
				Log.i(TAG, "cur_offline.getCount() === 0");
			}
			cur_offline.close();
		}
		return PO3OfflineData;
	}
	
	
	/**
	 * 获取血压 条数
	 */
	public static long getBPDataCount(Context mContext) {
		// Stays 0 if the count row cannot be read, but count(*) always yields exactly one row, so
		// the value normally comes from the query.
		long total = 0;
		// Counts the same rows that getBPData pages through: the current user's BP rows whose
		// change type is not 2, so callers can work out how many pages exist.
		String canshu = "Select count(*) FROM TB_BPResult WHERE changeType <> 2 AND iHealthCloud = ?";
		Cursor count = DataBaseOpenHelper.getInstance(mContext)
				.rawQuery(canshu, new String[]{String.valueOf(AppsDeviceParameters.CurrentUser)});
		// moveToNext moves onto the single aggregate row, and column 0 holds the count.
		if (count.moveToNext()) {
			total = count.getLong(0);
		}
		count.close();
		return total;
	}
	
	/**
	 * Counts the current user's online SpO2 rows whose change type is not 2, which differs from
	 * getDataBasePO3Data, since that method also lists rows with change type 2.
	 */
	public static long getPODataCount(Context mContext) {
		long total = 0;
		String canshu = "Select count(*) FROM TB_Spo2Result WHERE ChangeType <> 2 AND iHealthID = ?";
		Cursor count = DataBaseOpenHelper.getInstance(mContext).rawQuery(canshu,
				new String[]{String.valueOf(AppsDeviceParameters.CurrentUser)});
		if (count.moveToNext()) {
			total = count.getLong(0);
		}
		count.close();
		return total;
	}

	/**
	 * Counts the same rows that getDataBaseHSData returns: online weight rows of the current user
	 * whose change type is not 2.
	 */
	public static long getHSDataCount(Context mContext) {
		long total = 0;
		String canshu = "Select count(*) FROM TB_WEIGHTONLINERESULT WHERE ChangeType <> 2 AND iHealthID = ?";
		Cursor count = DataBaseOpenHelper.getInstance(mContext).rawQuery(canshu,
				new String[]{String.valueOf(AppsDeviceParameters.CurrentUser)});
		if (count.moveToNext()) {
			total = count.getLong(0);
		}
		count.close();
		return total;
	}
	
}
