/*
 * Reads and writes rows of the local TB_Device table through DataBaseTools, identifying a device
 * by the pair of DeviceId and DeviceType. Each query builds its WHERE and SET clauses as SQL text,
 * passing every quoted string value through escapeSql first. addDevice inserts or updates by way
 * of selectDevice and updataDevice, while disconnectDevice and deleteDevice each change one column
 * in place. init must run before any other method, because db and listDb are null until then.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地数据库 用户信息表
 * 
 */
public class UserDeviceDBTools {
	private static final String TAG = "UserDeviceDBTools";

	private DataBaseTools db;
	/**
	 * Shared result list of selectDevice(); a synchronized wrapper that is cleared and refilled on
	 * each call.
	 */
	private List<Data_TB_Device> listDb; // 数据库查询-设备列表

	public static UserDeviceDBTools getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		static final UserDeviceDBTools INSTANCE = new UserDeviceDBTools();
	}

	UserDeviceDBTools() {
	}

	public void init(Context mContext) {
		db = new DataBaseTools(mContext);
		listDb = Collections.synchronizedList(new ArrayList<Data_TB_Device>());
	}

	/** 转义 SQL 字符串字面量中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so a value stays one SQL literal: AB'C becomes AB''C. A null
		// stays null, and string concatenation then writes it as the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 完整的设备添加 (包含与数据库同步)
	 * 
	 * @param deviceMac
	 *            设备mac
	 * @param deviceType
	 *            设备类型
	 * 
	 */
	public void addDevice(String deviceMac, String deviceType, Data_TB_Device data_TB_Device) {
		boolean flag = false;
		// selectDevice returns a record only when exactly one row matches, so zero or several
		// matching rows both lead to the insert path.
		Data_TB_Device deviceDb = selectDevice(deviceMac, deviceType);
		if (deviceDb != null) { // 数据库中已经有此记录,更新数据库
			// On update, DeviceId and DeviceType are rewritten from deviceMac and deviceType, not
			// from the record's own fields.
			flag = updataDevice(deviceMac, deviceType, data_TB_Device);
			if (flag) {
				Log.i(TAG, "数据库 --- addDevice 更新设备 --- 成功");
			} else {
				Log.i(TAG, "数据库 --- addDevice 更新设备 --- 失败");
			}
		} else {
			try {
				flag = db.addData("TB_Device", data_TB_Device);
				if (flag) {
					Log.i(TAG, "数据库 --- addDevice 添加设备 --- 成功");
				} else {
					Log.e(TAG, "数据库 --- addDevice 添加设备 --- 失败");
				}
			} catch (Exception e) {
				// An exception from addData is logged and swallowed; the method returns normally
				// either way.
				Log.e(TAG, "云上的设备种类太多，无法处理");
				Log.e(TAG, "数据库 --- addDevice 添加设备 --- 失败");
			}
		}
	}

	/**
	 * 断开设备连接 (更新数据库中的连接状态)
	 * 
	 * @param deviceID
	 *            设备ID
	 * @param deviceType
	 *            设备类型 <br>
	 * 
	 */
	public boolean disconnectDevice(String deviceID, String deviceType) {
		boolean flag = true;
		String sqlWhere = "DeviceId=" + "'" + escapeSql(deviceID) + "' and " + "DeviceType=" + "'" + escapeSql(deviceType) + "'";
		// Clears only the connection state; every other column keeps its value.
		String sqlCol = "DeviceConnectState=0";
		flag = db.updateData("TB_Device", sqlWhere, sqlCol);
		return flag;
	}

	/**
	 * 完整的删除设备 (包含与数据库同步)
	 * 
	 * @param deviceID
	 *            设备ID
	 * @param deviceType
	 *            设备类型 <br>
	 * 
	 */
	public boolean deleteDevice(String deviceID, String deviceType) {
		boolean flag = true;
		String sqlWhere = "DeviceId=" + "'" + escapeSql(deviceID) + "' and " + "DeviceType=" + "'" + escapeSql(deviceType) + "'";
		// Marks the row with change type 1 instead of removing it, so both selectDevice methods
		// still return it.
		String sqlCol = "DeviceChangetype=1";
		flag = db.updateData("TB_Device", sqlWhere, sqlCol);
		return flag;
	}

	/**
	 * 更新设备信息
	 * 
	 * @param deviceMac
	 *            设备mac
	 * @param deviceType
	 *            设备类型
	 * 
	 * @param data_TB_Device
	 *            外设信息
	 * 
	 * @return true 更新成功; false 更新失败
	 */
	public boolean updataDevice(String deviceMac, String deviceType, Data_TB_Device data_TB_Device) {
		boolean flag = false;
		String sqlWhere = "DeviceId=" + "'" + escapeSql(deviceMac) + "' and " + "DeviceType=" + "'" + escapeSql(deviceType) + "' ";
		// Rewrites every column. String columns are quoted, while ChangeType, Ts, Times and
		// ConnectState are written as bare numbers. A null FwVerNew becomes SQL NULL rather than
		// quoted text.
		String sqlCol = "DeviceId=" + "'" + escapeSql(deviceMac) + "',DeviceType=" + "'" + escapeSql(deviceType) + "',DeviceFwver=" + "'"
				+ escapeSql(data_TB_Device.getFwVer()) + "'" + ",DeviceHwver=" + "'" + escapeSql(data_TB_Device.getHwVer()) + "'"
				+ ",DeviceManufacture=" + "'" + escapeSql(data_TB_Device.getManufacture()) + "'" + ",DeviceModeNumber="
				+ "'" + escapeSql(data_TB_Device.getModeNumber()) + "'" + ",DeviceName=" + "'" + escapeSql(data_TB_Device.getDeviceName())
				+ "'" + ",DeviceProtocolString=" + "'" + escapeSql(data_TB_Device.getProtocolString()) + "'"
				+ ",DeviceChangetype=" + data_TB_Device.getChangeType() + ",DeviceTs=" + data_TB_Device.getTs()
				+ ",DeviceTimes=" + data_TB_Device.getTimes() + ",DeviceConnectState="
				+ data_TB_Device.getConnectState() + ",DeviceFwverNew=" + (data_TB_Device.getFwVerNew() == null ? "NULL"
				: "'" + escapeSql(data_TB_Device.getFwVerNew()) + "'");
		flag = db.updateData("TB_Device", sqlWhere, sqlCol);
		return flag;
	}

	/**
	 * 查询单个设备信息
	 * 
	 * @param deviceMac
	 *            设备mac
	 * @param deviceType
	 *            设备类型
	 */
	public Data_TB_Device selectDevice(String deviceMac, String deviceType) {
		Data_TB_Device deviceBean = null;
		String sql = "DeviceId=" + "'" + escapeSql(deviceMac) + "' and " + "DeviceType=" + "'" + escapeSql(deviceType) + "'";
		Cursor cursor = db.selectData("TB_Device", null, sql);
		// Returns null when the query fails or matches zero or more than one row; the cursor is
		// closed whenever one was returned.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();

			deviceBean = new Data_TB_Device();
			deviceBean.setChangeType(cursor.getInt(cursor.getColumnIndex("DeviceChangetype")));
			deviceBean.setDeviceName(cursor.getString(cursor.getColumnIndex("DeviceName")));
			deviceBean.setDeviceType(cursor.getString(cursor.getColumnIndex("DeviceType")));
			deviceBean.setmDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
			deviceBean.setConnectState(cursor.getInt(cursor.getColumnIndex("DeviceConnectState")));

			deviceBean.setFwVer(cursor.getString(cursor.getColumnIndex("DeviceFwver")));
			deviceBean.setHwVer(cursor.getString(cursor.getColumnIndex("DeviceHwver")));
			deviceBean.setManufacture(cursor.getString(cursor.getColumnIndex("DeviceManufacture")));
			deviceBean.setmDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
			deviceBean.setModeNumber(cursor.getString(cursor.getColumnIndex("DeviceModeNumber")));
			deviceBean.setProtocolString(cursor.getString(cursor.getColumnIndex("DeviceProtocolString")));
			deviceBean.setTs(cursor.getLong(cursor.getColumnIndex("DeviceTs")));
			deviceBean.setTimes(cursor.getInt(cursor.getColumnIndex("DeviceTimes")));
			deviceBean.setConnectState(cursor.getInt(cursor.getColumnIndex("DeviceConnectState")));
			deviceBean.setFwVerNew(cursor.getString(cursor.getColumnIndex("DeviceFwverNew")));
		}
		if (cursor != null) {
			cursor.close();
		}

		return deviceBean;
	}

	/**
	 * 查询所有设备信息列表
	 * 
	 * @return 设备列表
	 * 
	 */
	public synchronized List<Data_TB_Device> selectDevice() {
		// Every call returns the same list instance, so clearing it also empties and refills any
		// list a caller kept from an earlier call.
		listDb.clear();
		Cursor cursor = db.selectData("TB_Device", null, null);
		if (cursor != null) {
			// Walks from the last row back to the first, so the list comes out in reverse cursor
			// order. On an empty table the cursor still reports before-first after moveToLast, so
			// the loop does not run and an empty list is returned.
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				Data_TB_Device data_TB_Device = new Data_TB_Device();
				data_TB_Device.setChangeType(cursor.getInt(cursor.getColumnIndex("DeviceChangetype")));

				String deviceName = cursor.getString(cursor.getColumnIndex("DeviceName"));
				data_TB_Device.setDeviceName(deviceName);

				data_TB_Device.setDeviceType(cursor.getString(cursor.getColumnIndex("DeviceType")));

				String deviceID = cursor.getString(cursor.getColumnIndex("DeviceId"));
				data_TB_Device.setmDeviceId(deviceID);

				Log.i(TAG, "deviceID:" + deviceID + " - deviceName:" + deviceName);

				data_TB_Device.setConnectState(cursor.getInt(cursor.getColumnIndex("DeviceConnectState")));

				data_TB_Device.setFwVer(cursor.getString(cursor.getColumnIndex("DeviceFwver")));
				data_TB_Device.setHwVer(cursor.getString(cursor.getColumnIndex("DeviceHwver")));
				data_TB_Device.setManufacture(cursor.getString(cursor.getColumnIndex("DeviceManufacture")));
				data_TB_Device.setmDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
				data_TB_Device.setModeNumber(cursor.getString(cursor.getColumnIndex("DeviceModeNumber")));
				data_TB_Device.setProtocolString(cursor.getString(cursor.getColumnIndex("DeviceProtocolString")));
				data_TB_Device.setTs(cursor.getLong(cursor.getColumnIndex("DeviceTs")));
				data_TB_Device.setTimes(cursor.getInt(cursor.getColumnIndex("DeviceTimes")));
				data_TB_Device.setConnectState(cursor.getInt(cursor.getColumnIndex("DeviceConnectState")));
				data_TB_Device.setFwVerNew(cursor.getString(cursor.getColumnIndex("DeviceFwverNew")));
				
				listDb.add(data_TB_Device);

				cursor.moveToPrevious();
			}
			cursor.close();
		}
		return listDb;
	}

}
