/*
 * Looks up one device by DeviceId in TB_Device and copies the first matching row into a new
 * Data_TB_Device, closing the cursor before returning.
 */
package com.ellelor.communication.db.tools;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_Device;

public class DeviceDetails_ReadData {
	
	/**
	 * Always returns an object; when no row matches, its fields keep their defaults. Single quotes
	 * in the ID are doubled so it stays one SQL literal, and the column names map onto setters
	 * with different names, such as DeviceFwver to setFwVer.
	 */
	public static Data_TB_Device getDeviceDetails(Context context, String DeviceId) {
		DataBaseTools dbt = new DataBaseTools(context);
		Data_TB_Device device = new Data_TB_Device();
		Cursor cursor = dbt.selectData("TB_Device", null, "DeviceId = '" + String.valueOf(DeviceId).replace("'", "''") + "'", true);
		if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		device.setDeviceType(cursor.getString(cursor.getColumnIndex("DeviceType")));
        		device.setmDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
        		device.setFwVer(cursor.getString(cursor.getColumnIndex("DeviceFwver")));
        		device.setHwVer(cursor.getString(cursor.getColumnIndex("DeviceHwver")));
        		device.setDeviceName(cursor.getString(cursor.getColumnIndex("DeviceName")));
        		device.setManufacture(cursor.getString(cursor.getColumnIndex("DeviceManufacture")));
        		device.setModeNumber(cursor.getString(cursor.getColumnIndex("DeviceModeNumber")));
        		device.setProtocolString(cursor.getString(cursor.getColumnIndex("DeviceProtocolString")));
        		device.setTs(cursor.getLong(cursor.getColumnIndex("DeviceTs")));
        		device.setChangeType(cursor.getInt(cursor.getColumnIndex("DeviceChangetype")));
        		device.setConnectState(cursor.getInt(cursor.getColumnIndex("DeviceConnectState")));
        		device.setTimes(cursor.getInt(cursor.getColumnIndex("DeviceTimes")));
        	}
	        cursor.close();
		}
		return device;
	}
	
}
