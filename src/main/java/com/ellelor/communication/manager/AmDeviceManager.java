/*
 * Coordinates AM3 and AM3S step-counter devices for the current user through one shared instance.
 * init loads the user ID, the bound MAC and the profile (weight, height, age, sex, activity level,
 * step goal and 12/24-hour setting) from the database and system settings. registerReceiver then
 * lets AmUserReceiver pass each device's reported user ID to checkAm3User or checkAm3sUser. Those
 * checks push the profile to the user's own device, disconnect the device, or ask the UI to bind
 * it, and record the reported ID in mapId for bindingDevice to read. Binding and unbinding go
 * through the cloud, and binding runs on worker threads that broadcast the result.
 */
package com.ellelor.communication.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.cloud.tools.CommCloudAMV5;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.device.control.Am3Control;
import com.ellelor.communication.device.control.Am3sControl;
import com.ellelor.communication.utils.NetStatus;
import com.ellelor.iHealthLibrary.R;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 计步设备管理类
 */
public class AmDeviceManager
{
	/** AM绑定成功消息 */
	public static final String MSG_AM_BIND_SUCCESS 			= "com.ellelor.am.manager.bind.success";
	/** AM绑定失败消息 */
	public static final String MSG_AM_BIND_FAIL 				= "com.ellelor.am.manager.bind.fail";
	/** AM请求绑定设备消息 */
	public static final String MSG_AM_MANAGER_BIND 				= "com.ellelor.am.manager.bind";
	/** AM请求替换已绑定的设备消息 */
	public static final String MSG_AM_MANAGER_REPLACE 			= "com.ellelor.am.manager.replace";
	/** AM解绑成功消息 */
	public static final String MSG_AM_UNBIND_SUCCESS 			= "com.ellelor.am.manager.unbind.success";
	/** 解绑失败消息 */
	public static final String MSG_AM_UNBIND_FAIL 				= "com.ellelor.am.manager.unbind.fail";
	//AM需要绑定消息
	public static final String MSG_AM_NEED_BIND 				= "com.ellelor.am.manager.need.bind";
	public static final String MSG_AM_NEED_BIND_EXTRA 			= MSG_AM_NEED_BIND + ".extra";
	public static final String MSG_AM_MANAGER_BIND_EXTRA 		= MSG_AM_MANAGER_BIND + ".extra";
	public static final String MSG_AM_MANAGER_REPLACE_EXTRA 	= MSG_AM_MANAGER_REPLACE + ".extra";

	private static final String TAG = "AmDeviceManager";
	
	private CommCloudAMV5 commCloudAM;
	DeviceManager mDeviceManager;
	private DataBaseTools mdb;
	Context mContext;
	BleDeviceManager mBleDeviceManager;
	Am3Control mAm3Control;											//临时保存AM3管理
	Am3sControl mAm3sControl;										//临时保存AM3S管理
	/**
	 * Device info keyed by MAC. An entry is added when a device reports its user ID and removed
	 * when it disconnects, and getBindingDevices reads these entries.
	 */
	Map<String, DeviceInfo> mapDeviceInfos; 
	
	private float mWeight;
	private int mLengthType;
	private float mHeight;
	private int mAge, mSex;
	private int mActivityLevel;
	private int mTarget;
	private int mHourType;
	private int mUserId;
	private String mUserMac;
	/**
	 * Device user IDs keyed by MAC. Only checkAm3User writes here, when a device half-matches the
	 * user and binding is allowed, and bindingDevice reads the IDs back.
	 */
	private Map<String, Integer> mapId;
	private List<DeviceInfo> listConnected;

	/** AM设备用户信息及断开连接广播接收者 */
	BroadcastReceiver mReceiver = new AmUserReceiver(this);
	/** 设备不属于当前用户时是否允许请求绑定，否则断开连接 */
	private boolean needSendRandom = true;
	/** 获取AM设备管理实例 */
	public static AmDeviceManager getInstance() {
		return AmDeviceManagerHolder.INSTANCE;
	}

	// 包内构造，外部通过 getInstance 获取实例
	AmDeviceManager() {}

	/** 初始化AM设备管理对象 */
	public void init(Context context) {
		// The context is stored first because the database helper, the cloud client and the
		// settings lookups all use it; upDataUserMessage runs last because it needs mdb.
		this.mContext = context;
		/** MAC 地址用户连接设备设置用户信息时使用 */
		initUserIdAndUserMac();
		mBleDeviceManager = BleDeviceManager.getInstance();
		mapId = new ConcurrentHashMap<String, Integer>();
		listConnected = new ArrayList<DeviceInfo>();
		mapDeviceInfos = new ConcurrentHashMap<String, DeviceInfo>();
		mDeviceManager = DeviceMangerFactory.getInstance().getDeviceManager();
		commCloudAM = new CommCloudAMV5(mContext);
		mdb = new DataBaseTools(mContext);
		//从数据库获取用户信息
		upDataUserMessage();
	}

	/** 获取用户 id 和 mac */
	private void initUserIdAndUserMac() {
		// The current user is read once here, and these are the values that checkAm3User and
		// checkAm3sUser compare device reports against.
		mUserId = AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserId();
		mUserMac = AppsDeviceParameters.currentUser.getCurrentUserInfo().getCloudUserMac();
	}
	
	//绑定AM，弹对话框
	public void bindingDevice(String sn, String mAmType){
		
		// 根据设备记录的用户ID与当前用户已绑定的 mac 决定请求绑定或替换
		int amUserId = mapId.get(sn);
		// A device that reports ID 0 counts as unowned, not as another user's. Example: with
		// mUserId 5, a device reporting 7 gets the replace prompt; a device reporting 0 with a
		// different MAC, while no MAC is saved ("" or "null"), gets the plain bind prompt naming
		// the MAC; a device reporting 0 whose MAC equals the saved one gets the replace prompt.
		boolean otherUser = amUserId != mUserId && amUserId != 0;
		if (otherUser || !mUserMac.equals(sn)) {
			if (otherUser || (!mUserMac.equals("") && !mUserMac.equals("null"))) {
				Intent intent = new Intent(MSG_AM_MANAGER_REPLACE);
				intent.putExtra("com.ellelor.msg.devicemanager.mac", sn);
				// Every branch here sends the type extra as "AM3".
				intent.putExtra("com.ellelor.msg.devicemanager.type", "AM3");
				intent.putExtra(MSG_AM_MANAGER_REPLACE_EXTRA, mContext.getString(R.string.ask_binding_new));
				mContext.sendBroadcast(intent);
			} else {
				Intent intent = new Intent(MSG_AM_MANAGER_BIND);
				intent.putExtra("com.ellelor.msg.devicemanager.mac", sn);
				intent.putExtra("com.ellelor.msg.devicemanager.type", "AM3");
				intent.putExtra(MSG_AM_MANAGER_BIND_EXTRA, String.format(mContext.getResources().getString(R.string.findam), sn));
				mContext.sendBroadcast(intent);
			}
		}else{
			Intent intent = new Intent(MSG_AM_MANAGER_REPLACE);
			intent.putExtra("com.ellelor.msg.devicemanager.mac", sn);
			intent.putExtra("com.ellelor.msg.devicemanager.type", "AM3");
			intent.putExtra(MSG_AM_MANAGER_REPLACE_EXTRA, mContext.getString(R.string.ask_binding_new));
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 获取已绑定设备信息
	 * 
	 * @return sdk中的已绑定设备列表
	 */
	public List<DeviceInfo> getBindingDevices(String type) {
		
		// The field is replaced on each call, so a list returned earlier is not changed
		// afterwards.
		listConnected = new ArrayList<DeviceInfo>();
		for(Entry<String, DeviceInfo> entry : mapDeviceInfos.entrySet()) {
			// The type is a space-separated list, so "AM3 AM3S" returns devices of both kinds; a
			// repeated token adds the same device twice.
			String[] str = type.split(" ");
			for (String s : str) {
				if (s.equals(entry.getValue().getType())) {
					listConnected.add(entry.getValue());
				}
			}
		}
		
		return listConnected;
	}

	/** 设置用户 */
	final void checkAm3User(int amUserId, String userAmmac) {
		Log.i(TAG, "checkAm3User id:" + amUserId + " - mac:" + userAmmac);
		Log.e(TAG, "checkAm3User id:" + mUserId + " - mac:" + mUserMac);
		// The control is stored in mAm3Control, which AmBindingThread binds for type "AM3", so the
		// most recent check decides which device a manual bind uses.
		mAm3Control = mBleDeviceManager.getAm3ControlTemp(userAmmac);
		// There are four outcomes. If both ID and MAC match, the profile is sent. If both differ,
		// the device is disconnected. If exactly one matches, a bind request is made when
		// needSendRandom is set, and otherwise the device is disconnected. Example: with mUserId
		// 5, a device reporting ID 5 with a different MAC leads to a bind request.
		if(amUserId == mUserId && userAmmac.equals(mUserMac)) {
			Log.e(TAG, "这个是自己的am设备");
			mAm3Control.setUserMessage(mWeight, mLengthType, mHeight, mAge, mSex, mActivityLevel, mTarget, mHourType);
		} else if(amUserId != mUserId && !userAmmac.equals(mUserMac)) {
			Log.e(TAG, "这不是自己的am设备");
			mAm3Control.disconnect();
		} else if(needSendRandom) {
			Log.e(TAG, "需要添加设备");
			// Recorded so that bindingDevice can tell whether the device belongs to another user.
			mapId.put(userAmmac, amUserId);
			Intent intent = new Intent(MSG_AM_NEED_BIND);
			intent.putExtra("com.ellelor.msg.devicemanager.mac", userAmmac);
			intent.putExtra("com.ellelor.msg.devicemanager.type", "AM3");
			mContext.sendBroadcast(intent);
		} else {
			Log.e(TAG, "需要断开设备");
			mAm3Control.disconnect();
		}
	}

	/**
	 * Set to false to disconnect devices that would otherwise get a bind request (AM3) or a
	 * sendRandom call (AM3S).
	 */
	public void setAmConnectState(boolean bindState) {
		/** 判断Am设备手动绑定状态 */
		needSendRandom = bindState;
	}

	public boolean getSendRandom() {
		return needSendRandom;
	}

	/** AM3S 设置用户信息 */
	final void checkAm3sUser(final int amUserId, final String userAmmac) {

		// Unlike checkAm3User there are only two outcomes: anything short of a full ID-and-MAC
		// match gets sendRandom, or a disconnect when binding is off. mapId is not touched here.
		mAm3sControl = mBleDeviceManager.getAm3sControlTemp(userAmmac);
		if (amUserId == mUserId && userAmmac.equals(mUserMac)) {
			mAm3sControl.setUserMessage(mWeight, mLengthType, mHeight, mAge, mSex, mActivityLevel, mTarget, mHourType);
		} else {
			if (needSendRandom) {
				mAm3sControl.sendRandom();
			} else {
				//如果绑定状态关闭 断开连接
				mAm3sControl.disconnect();
			}
		}
	}

	/**
	 * AM设备手动绑定
	 * @param amType AM设备型号
	 * @param amMac AM设备MAC
	 * @param amUserId 用户ID
	 */
	public void setUserMessageToAm(String amType, String amMac, int amUserId) {
		// amUserId is only logged. The thread binds whichever control the latest checkAm3User or
		// checkAm3sUser call stored.
		Log.i(TAG, "请求绑定设备类型:" + amType + " - mac:" + amMac + "- userId:" + amUserId );
		//开启线程执行绑定
		new AmBindingThread(this, amType, amMac).start();
	}

	/** 获取用户数据库保存的信息 */
	private void upDataUserMessage() {
		
		// Takes the first row of TB_UserInfo with no filter. If the table is empty, the profile
		// fields keep their previous values, which are 0 before the first load.
		Cursor cBP = mdb.selectData("TB_UserInfo", null, null);
		if(cBP!=null && cBP.getCount()>0) {
			cBP.moveToFirst(); 
			mWeight = cBP.getFloat(cBP.getColumnIndex("Weight"));  
			mHeight = cBP.getInt(cBP.getColumnIndex("Height")); 
			mActivityLevel = cBP.getInt(cBP.getColumnIndex("ActivityLevel")); 
			mAge = getAge(mContext);
			mSex = cBP.getInt(cBP.getColumnIndex("Gender"));
			// The length type is set to 1 whenever a user row exists.
			mLengthType = 1;
		}
		if (cBP != null) {
			cBP.close();
		}
		// The step goal comes from the first TB_GoalActive row and is left unchanged when there is
		// no row.
		Cursor leftHand = mdb.selectData("TB_GoalActive", null, null);
		if ( leftHand!=null && leftHand.getCount()>0 ) {
			leftHand.moveToFirst();
			mTarget = leftHand.getInt(leftHand.getColumnIndex("GoalActive_PlanSteps"));
		}
		if (leftHand != null) {
			leftHand.close();
		}
		
		// Sets mHourType from the system time-format setting.
		get12Or24();
		Log.i(TAG, "更新用户信息: mWeight:"+mWeight+" - mHeight:"+mHeight+" - mActivityLevel:"+mActivityLevel
				+" - mAge:"+mAge+" - mSex:"+mSex+" - mLengthType:"+mLengthType+" - mTarget:"+mTarget);
	}

	
	
	/** 
	 * 绑定 Am 设备
	 * @param control Am设备控制管理类
	 * @param sn Am设备 mac 地址
	 * @return 绑定成功返回 true，绑定失败返回 false
	 */
	final boolean bindingAM(final Am3Control control,final String sn){
		Log.i(TAG, "开始云绑定mac=" + sn);
		
		boolean isBind = false;
		
		// With no network (APN type -1), nothing is attempted and false is returned.
		if(NetStatus.getAPNType(mContext)!=-1) {
			boolean res = false;
			String[] sns = {sn};
			// Any exception, including the two timeouts, leaves res false, so the bind is reported
			// as failed.
			try {

				res = commCloudAM.ambinding(AppsDeviceParameters.CurrentUser, sns, AppsDeviceParameters.AccessToken);
			} catch (ConnectTimeoutException e) {
				Log.e(TAG, "绑定过程 connect 超时!");
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.e(TAG, "绑定过程 socket 超时!");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// On success the device gets the user ID before the profile. The bound MAC is then
			// saved in memory, in the matching TB_UserInfo row if one exists, and in
			// BleDeviceManager.
			if (res) {
				
				Log.e(TAG, "AHAapplication.userID=" + AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserId());
				//绑定成功后设置用户
				control.setUser(AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserId());
				//绑定成功后发送用户设置
				control.setUserMessage(mWeight, mLengthType, mHeight, mAge, mSex, mActivityLevel, mTarget, mHourType);
				//保存设备 Mac
				AppsDeviceParameters.currentUser.getCurrentUserInfo().setCloudUserMac(sn);
				
				// Values are passed through escapeSql because the selection is built as raw SQL
				// text.
				String selection = "UserName"+"='"+escapeSql(AppsDeviceParameters.CurrentUser)+"'";		
				Cursor cursor = mdb.selectData("TB_UserInfo", null, selection);
				if(cursor!=null && cursor.getCount()>0) {
					cursor.moveToFirst(); 
					
					mdb.updateData("TB_UserInfo", "UserName" + " = '" +escapeSql(AppsDeviceParameters.CurrentUser)+ "'",
							"cloudUserMac" + " = '" +escapeSql(sn)+ "'");
					
				} 
				if (cursor != null) {
					cursor.close();
				}
				
				mBleDeviceManager.setUserMacAndID(sn, AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserId());

				isBind = true;
				Log.e(TAG, "绑定成功");
			} else {
				Log.e(TAG, "绑定失败");

			}

		}

		return isBind;
	}

	/** 转义 SQL 字符串中的单引号 */
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value fits inside a SQL literal: a'b becomes a''b. A
		// null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/** 解绑 am
	 * @param mac 待解绑的 mac 地址
	 * @param amType 待解绑的 am 型号
	 * @return true 解绑成功 false，失败
	 *  */
	public boolean unbind(String mac, String amType){
		
		boolean flag = false;
		boolean res = false;
		String[] sns = {mac};
		// The cloud request runs on the calling thread, and no network check comes first.
		try {
			
			res = commCloudAM.amunbinding(AppsDeviceParameters.CurrentUser, sns, AppsDeviceParameters.AccessToken);
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "绑定过程 connect 超时!");
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "绑定过程 socket 超时!");
			e.printStackTrace();
		} catch (Exception e) {
			 Log.e(TAG, "绑定过程 异常");
			e.printStackTrace();
		}
		
		// After a cloud unbind, the connected control (not the temporary one) is reset for the
		// current user. A missing control is only logged, and success is still broadcast and
		// returned.
		if(res) { 		
			if(amType.equals("AM3")) {
				
				Am3Control control = BleDeviceManager.getInstance().getAm3Control(mac);
				if (control != null) {
					control.setReSet(AppsDeviceParameters.CurrentUser_UserID);
				} else {
					Log.e(TAG, "am3Control == null , 解绑中断");
				}

			} else if(amType.equals("AM3S")) {
				
				Am3sControl amControl = BleDeviceManager.getInstance().getAm3sControl(mac);
				if (amControl != null) {
					amControl.setReSet(AppsDeviceParameters.CurrentUser_UserID);
				} else {
					Log.e(TAG, "am3sControl == null , 解绑中断");
				}
			}
			
			Intent intent = new Intent(MSG_AM_UNBIND_SUCCESS);
			intent.putExtra("com.ellelor.msg.devicemanager.type", amType);
			mContext.sendBroadcast(intent);
			flag = true;
		} else {
			
			// The fail broadcast carries no type extra.
			Intent intent = new Intent(MSG_AM_UNBIND_FAIL);
			mContext.sendBroadcast(intent);
			Log.e(TAG, "云和本地数据库解绑失败");
		}
		return flag;
	}
	
	/** 判断设置获取时间是 12小时 或 24小时制 */
	private void get12Or24(){
		String strTimeFormat = android.provider.Settings.System.getString(mContext.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);

		// A missing setting counts as 24-hour: null or "24" gives 1, and anything else gives 0.
		if (strTimeFormat == null) {
			mHourType = 1;
		} else {
			if (strTimeFormat.equals("24")) {
				mHourType = 1;
			} else {
				mHourType = 0;
			}
		}
	}
	
	/** 获取用户年龄 */
	private int getAge(Context context){
		int age=0;
		// Uses its own DataBaseTools instance and looks the user up by name rather than taking the
		// first row.
		DataBaseTools mdb = new DataBaseTools(context);
		Log.i(TAG, "getAge-UserName = " + AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserName());
		Cursor cursor = mdb.selectData("TB_UserInfo", null, "UserName = '" + escapeSql(AppsDeviceParameters.currentUser.getCurrentUserInfo().getUserName()) + "'");

		cursor.moveToFirst();
		if(cursor!=null && cursor.getCount()>0) {
			// An empty BirthDay string leaves the age at 0.
			if(!cursor.getString(cursor.getColumnIndex("BirthDay")).equals("")) {
				// BirthDay is stored in seconds, and LongToBirthday scales it to milliseconds.
				String birthdaystr = LongToBirthday(cursor.getLong(cursor.getColumnIndex("BirthDay")));
				Date nowdate = new Date();
				// Offsets 0-4, 5-7 and 8-10 pick the year, month and day out of the yyyy-MM-dd
				// text that both helpers produce.
				String s_birthyear = birthdaystr.substring(0, 4);
				String s_birthmonth = birthdaystr.substring(5, 7);
				String s_birthday =birthdaystr.substring(8, 10);
				String nowday = getDateStr_yyMMdd(nowdate);
				String s_nowyear = nowday.substring(0, 4);
				String s_nowmonth = nowday.substring(5,7);
				String s_nowday = nowday.substring(8, 10);
				// The age is the year difference, minus one if this year's birthday is still
				// ahead. Example: years differ by 34, birth month 8, current month 3, giving 33. A
				// difference of 0 is never adjusted.
				age = Integer.parseInt(s_nowyear)-Integer.parseInt(s_birthyear);
				
				if(age!=0) {
					if(Integer.parseInt(s_nowmonth)<Integer.parseInt(s_birthmonth)) {
						age--;
					} else {
						if(Integer.parseInt(s_nowmonth)==Integer.parseInt(s_birthmonth)) {
							if(Integer.parseInt(s_nowday)<Integer.parseInt(s_birthday)) {
								age--;
							}
						}
					}
				}
			}
		}
		cursor.close();
		return age;
	}
	
	/** 获取用户生日 */
	private String LongToBirthday(long time){
		long timedateline = time;
		// This fallback is returned only if formatting throws.
		String datestring="1988-01-01";
		Date mydate = new Date(timedateline*1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		formatter.setTimeZone(TimeZone.getDefault());
		try {
			datestring = formatter.format(mydate);
		}catch(Exception e){
			e.printStackTrace();
		}
		return datestring;
	}
	
	/** 获取现在日期 */
	private String getDateStr_yyMMdd(Date date) {

		// Uses the same yyyy-MM-dd pattern as LongToBirthday, which getAge's substring offsets
		// depend on.
		SimpleDateFormat dataFormate = new SimpleDateFormat("yyyy-MM-dd");
		String dataStr = dataFormate.format(date);
		return dataStr;
	}
	
	/** 注册AM用户信息及设备断开广播 */
	public void registerReceiver(){
		// Needs init to have set mContext first; these are the two actions AmUserReceiver handles.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.msg.am.userid");
		intentFilter.addAction("com.ellelor.msg.devicemanager.disconnect");
		mContext.registerReceiver(mReceiver, intentFilter);
	}
	
	/** 注销广播接收者 */
	public void unReceiver(){
		// Android rejects unregistering a receiver that is not registered, so pair this call with
		// registerReceiver.
		mContext.unregisterReceiver(mReceiver);
	}

	/**
	 * AM3S 绑定
	 * @param ammac 待绑定am设备的 mac 地址
	 * @param userId 待绑定am设备的用户ID
	 */
	public void bindingDeviceAm3s(String ammac,int userId){

		new AmBindAm3sThread(this, ammac, userId).start();
	}
	
	/** 断开所有临时保存的AM设备连接 */
	public void disconnectAmUnlessUserDevice() {
		// Disconnects every control in both temporary maps, with no check of which user owns it.
		for(Entry<String, Am3Control> entry : mBleDeviceManager.getAm3ControlTempMap().entrySet()) {
			entry.getValue().disconnect();
		}
		
		for(Entry<String, Am3sControl> entry : mBleDeviceManager.getAm3sControlTempMap().entrySet()) {
			entry.getValue().disconnect();
		}
	}
}
