/*
 * Moves the user's device list between the cloud service and local Data_TB_Device records through
 * CommCloudUserV5. Both directions call user_device_sync with the current user name and access
 * token from AppsDeviceParameters. A fetch passes an empty list and reads the reply from the
 * client's userDeviceListReturn field; an upload passes converted local records. init must run
 * first, since commCloudUser is null until then.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.cloud.dao.UserDeviceData;
import com.ellelor.communication.cloud.tools.CommCloudUserV5;
import com.ellelor.communication.db.dao.Data_TB_Device;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class UserDeviceCloudTools {

	public static UserDeviceCloudTools getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		static final UserDeviceCloudTools INSTANCE = new UserDeviceCloudTools();
	}

	UserDeviceCloudTools() {
	}

	/**
	 * Created by init and reused by every sync call of this singleton.
	 */
	private CommCloudUserV5 commCloudUser;

	public void init(Context mContext) {
		commCloudUser = new CommCloudUserV5(mContext);
	}

	/**
	 * 查询云上的设备列表
	 * 
	 * @return 云上的设备列表
	 */
	public List<Data_TB_Device> syncUserDeviceFromCloud() {
		// ----------------------查询设备列表----------------------
		ArrayList<UserDeviceData> userDeviceList = new ArrayList<UserDeviceData>();// 服务端设备列表
		String userName = AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserName();
		try {
			// Timeouts and other exceptions are only printed, so the loop below still runs over
			// whatever userDeviceListReturn holds at that point.
			commCloudUser.user_device_sync(userName, AppsDeviceParameters.AccessToken, userDeviceList);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// ----------------------转换为本地设备对象----------------------
		List<Data_TB_Device> listDevice = new ArrayList<Data_TB_Device>();
		// The reply is read from the client field, not from userDeviceList, which serves only as
		// the empty request list.
		for (UserDeviceData userDeviceData : commCloudUser.userDeviceListReturn) {

			Log.e("UserDeviceCloudTools", "-----------------------------");
			Log.i("UserDeviceCloudTools", "云上 --- 设备名称: " + userDeviceData.getDeviceName());
			Log.i("UserDeviceCloudTools", "云上 --- 设备MAC: " + userDeviceData.getmDeviceId());
			Log.i("UserDeviceCloudTools", "云上 --- 设备类型: " + userDeviceData.getDeviceType());
			Log.i("UserDeviceCloudTools", "云上 --- 设备固件: " + userDeviceData.getFwVer());
			Log.i("UserDeviceCloudTools", "云上 --- 设备CHANGERTYPE: " + userDeviceData.getChangeType());

			listDevice.add(changeObjDB(userDeviceData));
		}

		return listDevice;
	}

	/**
	 * 更新云上的设备列表
	 * 
	 * @return 更新成功 true 更新失败 false
	 */
	public boolean updataDeviceListForCloud(List<Data_TB_Device> deviceList) {

		// Stays false when user_device_sync throws, so a timeout is reported the same way as a
		// refused sync.
		boolean flag = false;
		ArrayList<UserDeviceData> userDeviceList = new ArrayList<UserDeviceData>();
		// An empty input list is still sent to the cloud as an empty sync request.
		for (Data_TB_Device data_TB_Device : deviceList) {
			userDeviceList.add(changeObjCloud(data_TB_Device));
		}
		String userName = AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserName();
		try {
			flag = commCloudUser.user_device_sync(userName, AppsDeviceParameters.AccessToken, userDeviceList);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (flag) {
			Log.i("UserDeviceCloudTools", "更新云上 --- 设备列表数据 --- 成功");
			return true;
		} else {
			Log.e("UserDeviceCloudTools", "更新云上 --- 设备列表数据 --- 失败");
			return false;
		}
	}

	/**
	 * Copies the ten fields both types share; the local-only Times, ConnectState and FwVerNew
	 * values are not sent.
	 */
	private UserDeviceData changeObjCloud(Data_TB_Device data_TB_Device) {
		UserDeviceData userDeviceData = new UserDeviceData();
		userDeviceData.setChangeType(data_TB_Device.getChangeType());
		userDeviceData.setDeviceName(data_TB_Device.getDeviceName());
		userDeviceData.setDeviceType(data_TB_Device.getDeviceType());
		userDeviceData.setFwVer(data_TB_Device.getFwVer());
		userDeviceData.setHwVer(data_TB_Device.getHwVer());
		userDeviceData.setManufacture(data_TB_Device.getManufacture());
		userDeviceData.setmDeviceId(data_TB_Device.getmDeviceId());
		userDeviceData.setModeNumber(data_TB_Device.getModeNumber());
		userDeviceData.setProtocolString(data_TB_Device.getProtocolString());
		userDeviceData.setTS(data_TB_Device.getTs());
		return userDeviceData;
	}

	/**
	 * Cloud records carry no local counters, so Times and ConnectState start at 0 for every
	 * converted device, and FwVerNew is left unset.
	 */
	private Data_TB_Device changeObjDB(UserDeviceData userDeviceData) {
		Data_TB_Device data_device = new Data_TB_Device();
		data_device.setChangeType(userDeviceData.getChangeType());
		data_device.setDeviceName(userDeviceData.getDeviceName());
		data_device.setDeviceType(userDeviceData.getDeviceType());
		data_device.setFwVer(userDeviceData.getFwVer());
		data_device.setHwVer(userDeviceData.getHwVer());
		data_device.setManufacture(userDeviceData.getManufacture());
		data_device.setmDeviceId(userDeviceData.getmDeviceId());
		data_device.setModeNumber(userDeviceData.getModeNumber());
		data_device.setProtocolString(userDeviceData.getProtocolString());
		data_device.setTs(userDeviceData.getTS());
		data_device.setTimes(0);
		data_device.setConnectState(0);
		return data_device;
	}

}
