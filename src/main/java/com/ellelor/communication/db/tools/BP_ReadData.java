/*
 * Reads blood-pressure data from the local database through DataBaseTools. It returns the name
 * from the first TB_UserInfo row, and copies one TB_BPResult row field by field into a
 * Data_TB_BPMeasureResult. Each method opens a new DataBaseTools per call and closes its cursor
 * before returning. When nothing matches, neither method returns null: the name is an empty
 * string, and the record is a newly built object with default fields.
 */
package com.ellelor.communication.db.tools;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_BPMeasureResult;
import com.ellelor.communication.utils.BPtest_PublicMethod;

public class BP_ReadData {
	
	/**
	 * The query has no filter, so the name comes from whichever row selectData returns first. With
	 * several users stored, that row depends on the order selectData returns.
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
	 * Returns a new object on every call. A missing bpDataId shows up as default field values, not
	 * as null.
	 */
	public static Data_TB_BPMeasureResult getBPItemData(Context context, String bpDataId) {
		DataBaseTools dbt = new DataBaseTools(context);
		Data_TB_BPMeasureResult bt = new Data_TB_BPMeasureResult();
		// Single quotes in the ID are doubled so it stays one SQL literal. String.valueOf turns a
		// null ID into the text "null".
		Cursor cursor = dbt.selectData("TB_BPResult", null, "bpDataID = '" + String.valueOf(bpDataId).replace("'", "''") + "'", true);
		if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		// Only the first matching row is copied; any further rows with the same bpDataID
        		// are ignored.
        		cursor.moveToFirst();
        		bt.setBpMeasureID(cursor.getString(cursor.getColumnIndex("bpMeasureID")));
        		bt.setiHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
        		// sys and dia are kept as locals only to compute the level when none is stored.
        		float sys = cursor.getFloat(cursor.getColumnIndex("sys"));
        		bt.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
        		float dia = cursor.getFloat(cursor.getColumnIndex("dia"));
        		bt.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
        		bt.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
        		int i = cursor.getInt(cursor.getColumnIndex("bpLevel"));
        		// A stored bpLevel of 0 is replaced by a level computed from diastolic first, then
        		// systolic, both truncated to int. For example, sys 128.7 and dia 84.2 are passed
        		// as 84 and 128. Any nonzero stored level is kept as is.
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
}
