/*
 * Reads measurement records from the local database: the first stored user name, a blood-pressure
 * record by bpDataID, and an SpO2 record by PhoneDataID. It also sorts an oxygen value into one of
 * three bands. Both record readers follow one pattern: a new DataBaseTools, a query with single
 * quotes doubled, the first row copied into a new object, then the cursor closed. A miss yields an
 * object with default fields, not null. getBP_UserName and getBPItemData repeat BP_ReadData's
 * logic line for line, so a change to either copy does not reach the other.
 */
package com.ellelor.communication.db.tools;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_BPMeasureResult;
import com.ellelor.communication.db.dao.Data_TB_Spo2Result;
import com.ellelor.communication.utils.BPtest_PublicMethod;

public class Result_ReadData {
	
	/**
	 * Unfiltered query: the name comes from the first row selectData returns. It stays an empty
	 * string when TB_UserInfo has no rows.
	 */
	public static String getBP_UserName(Context context) {
		String userName = "";
		DataBaseTools dbt = new DataBaseTools(context);
        Cursor cursor = dbt.selectData("TB_UserInfo", null, null);
        if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		userName = cursor.getString(cursor.getColumnIndex("Name"));
        	}
	        cursor.close();
        }
		
		return userName;
	}


	/**
	 * Returns a new Data_TB_BPMeasureResult on each call. An unknown bpDataId gives an object
	 * whose fields keep their defaults.
	 */
	public static Data_TB_BPMeasureResult getBPItemData(Context context, String bpDataId) {
		DataBaseTools dbt = new DataBaseTools(context);
		Data_TB_BPMeasureResult bt = new Data_TB_BPMeasureResult();
		// Doubling single quotes keeps the ID inside one SQL literal. A null ID becomes the text
		// "null" through String.valueOf.
		Cursor cursor = dbt.selectData("TB_BPResult", null, "bpDataID = '" + String.valueOf(bpDataId).replace("'", "''") + "'", true);
		if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		bt.setBpMeasureID(cursor.getString(cursor.getColumnIndex("bpMeasureID")));
        		bt.setiHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
        		// sys and dia are read into locals only so they can feed the level calculation
        		// below.
        		float sys = cursor.getFloat(cursor.getColumnIndex("sys"));
        		bt.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
        		float dia = cursor.getFloat(cursor.getColumnIndex("dia"));
        		bt.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
        		bt.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
        		int i = cursor.getInt(cursor.getColumnIndex("bpLevel"));
        		// A stored level of 0 means none was saved, so one is computed from dia then sys,
        		// both truncated. For example, dia 91.6 and sys 142.9 are passed as 91 and 142. A
        		// nonzero stored level is kept.
        		bt.setBpLevel(i==0?BPtest_PublicMethod.getPressureLevel((int)dia, (int)sys):i);
        		bt.setIsIHB(cursor.getInt(cursor.getColumnIndex("isIHB")));
        		bt.setWavelet(cursor.getString(cursor.getColumnIndex("wavelet")));
        		bt.setMeasureType(cursor.getInt(cursor.getColumnIndex("measureType")));
        		bt.setBpMeasureDate(cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
        		bt.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
        		bt.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
        		bt.setBpmDeviceID(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
        		bt.setwHO(cursor.getInt(cursor.getColumnIndex("wHO")));
        		bt.setChangeType(cursor.getInt(cursor.getColumnIndex("changeType")));
        		bt.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("lastChangeTime")));
        		bt.setBpDataID(cursor.getString(cursor.getColumnIndex("bpDataID")));
        		bt.setDataCreatTime(cursor.getLong(cursor.getColumnIndex("dataCreatTime")));
        		bt.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
        		bt.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
        		bt.setTimeZone(cursor.getFloat(cursor.getColumnIndex("timeZone")));
        		bt.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
        		bt.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
        		bt.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
        		bt.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
        		bt.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
        		bt.setBpActivity(cursor.getInt(cursor.getColumnIndex("bpActivity")));
        		bt.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));
        	}
	        cursor.close();
		}
		return bt;
	}
	
	
	/**
	 * Returns a new Data_TB_Spo2Result on each call. Without a matching PhoneDataID, all its
	 * fields keep their defaults.
	 */
	public static Data_TB_Spo2Result getPOItemData(Context context, String phoneDataId) {
		DataBaseTools dbt = new DataBaseTools(context);
		Data_TB_Spo2Result po = new Data_TB_Spo2Result();
		// Single quotes are doubled for the SQL literal, and String.valueOf turns a null ID into
		// the text "null".
		Cursor cursor = dbt.selectData("TB_Spo2Result", null, "PhoneDataID = '" + String.valueOf(phoneDataId).replace("'", "''") + "'", true);
		if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		// Only the first row is copied if several share the PhoneDataID.
        		cursor.moveToFirst();
        		po.setChangeType(cursor.getInt(cursor.getColumnIndex("ChangeType")));
        		po.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("LastChangeTime")));
        		po.setPhoneDataID(cursor.getString(cursor.getColumnIndex("PhoneDataID")));
        		po.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime")));
        		po.setLat(cursor.getDouble(cursor.getColumnIndex("Lat")));
        		po.setLon(cursor.getDouble(cursor.getColumnIndex("Lon")));
        		po.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
        		po.setActivity(cursor.getInt(cursor.getColumnIndex("Activity")));
        		po.setWave(cursor.getString(cursor.getColumnIndex("Wave")));
        		po.setPR(cursor.getInt(cursor.getColumnIndex("PR")));
        		po.setResult(cursor.getInt(cursor.getColumnIndex("Result")));
        		po.setFlowRate(cursor.getInt(cursor.getColumnIndex("FlowRate")));
        		po.setResultSource(cursor.getInt(cursor.getColumnIndex("ResultSource")));
        		po.setNote(cursor.getString(cursor.getColumnIndex("Note")));
        		po.setNoteTS(cursor.getLong(cursor.getColumnIndex("NoteTS")));
        		po.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
        		po.setMechineType(cursor.getString(cursor.getColumnIndex("MechineType")));
        		po.setMechineDeviceID(cursor.getString(cursor.getColumnIndex("MechineDeviceID")));
        		po.setMood(cursor.getInt(cursor.getColumnIndex("Mood")));
        		po.setiHealthID(cursor.getString(cursor.getColumnIndex("iHealthID")));
        		po.setTemp(cursor.getString(cursor.getColumnIndex("Temp")));
        		po.setHumidity(cursor.getString(cursor.getColumnIndex("Humidity")));
        		po.setPressure(cursor.getString(cursor.getColumnIndex("Pressure")));
        		po.setCode(cursor.getString(cursor.getColumnIndex("Code")));
        		po.setUsedUserid(cursor.getInt(cursor.getColumnIndex("UsedUserid")));
        		// PI is read as a float, unlike the integer PR and Result columns.
        		po.setPI(cursor.getFloat(cursor.getColumnIndex("PI")));
        	}
	        cursor.close();
		}
		return po;
	}
	
	//判断血氧范围
	public static int getPOLevel(float po){
		//<94 --0 
		// 99>=po>=94  ---1
		//  其他 --2
		   if(po<94){
			   // Any value below 94 gives 0; for example, 93.9 gives 0.
			   return 0;
		   }else if(po>=94 && po<=99){
			   // Values from 94 through 99, both inclusive, give 1; for example, 96.5 gives 1. The
			   // po>=94 test always holds here, because the first branch already took everything
			   // below 94.
			   return 1;
		   }else{
			   // Values above 99, such as 99.5, give 2. NaN also lands here, because every
			   // comparison with NaN is false.
			   return 2;
		   }
	}
}
