/*
 * Turns HS4 scale payloads and manually entered readings into weight result records and stores
 * each one twice through DataBaseTools: once in a result table and once, as a field-by-field copy,
 * in the matching upload table. Hs4sOfflineReceiver hands each matching broadcast's bytes and
 * device address to addOnlineData. The record's BMI comes from the current user's height, and its
 * location and weather come from AppsDeviceParameters. Records are keyed by a phone data ID made
 * from the device address, the time and the weight. init must run before any add method, because
 * it creates the database helper and registers the receiver.
 */
package com.ellelor.communication.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_WeightoffLineResult;
import com.ellelor.communication.db.dao.Data_TB_WeightoffLineResult_Upload;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult_Upload;
import com.ellelor.communication.utils.Method;
import com.ellelor.communication.utils.PublicMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * stores HS4s weight data in the local database
 * 
 */
public class Hs4sOffline {
	private static String TAG = "Hs4sOffline";
	private Context mContext;
	// receiver for HS4s data broadcasts
	private BroadcastReceiver mReceiver = new Hs4sOfflineReceiver(this);

	/**
	 * Created in init; every add method writes through it and would fail with a null reference if
	 * called before init.
	 */
	private DataBaseTools db;

	/**
	 * The instance is built the first time SingletonHolder is touched, with no context, database
	 * or receiver registration until init is called on it.
	 */
	public static Hs4sOffline getInstance() {
		return SingletonHolder.INSTANCE;
	}

	Hs4sOffline() {
	}

	/**
	 * Keeps the context for registering and unregistering, registers the receiver, then opens the
	 * database helper.
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
		initReceiver();
		db = new DataBaseTools(mContext);

	}

	/**
	 * Unregisters the receiver. Android throws IllegalArgumentException if it is not registered,
	 * for example on a second call.
	 */
	public void destory() {
		this.unReceiver();
	}

	private void initReceiver() {
		// The action string must stay equal to the one Hs4sOfflineReceiver.onReceive checks, or no
		// data arrives.
		IntentFilter mFilter = new IntentFilter("com.msg.hs4s.offline.data");
		mContext.registerReceiver(mReceiver, mFilter);
	}

	public void unReceiver() {
		mContext.unregisterReceiver(mReceiver);
	}

	/**
	 * add HS4s online data
	 * 
	 * @param measureData
	 * @param deviceAddress
	 */
	final void addOnlineData(byte[] measureData, String deviceAddress) {
		Log.d("", "应用层收到的在线数据====" + PublicMethod.Bytes2HexString(measureData));

		// Only bytes 0 and 1 are read, as a big-endian weight in tenths. For example, 0x02, 0x9A
		// gives 2*256+154 = 666, which is 66.6.
		float weight = ((measureData[0] & 0Xff) * 256 + (measureData[1] & 0Xff)) / 10.0f;
		float bmi = getBMIValues(
				AppsDeviceParameters.currentUser.getCurrentUserInfo()
						.getHeight(), weight);
		// The reading is stamped with the phone's clock in whole seconds, not a time sent by the
		// scale.
		long timestamp = System.currentTimeMillis() / 1000;
		// The address is stored and used in the ID without colons, which keeps getID's input free
		// of them.
		if (deviceAddress != null && deviceAddress.contains(":"))
			deviceAddress = deviceAddress.replace(":", "");

		Data_TB_WeightonLineResult userDataRaw = new Data_TB_WeightonLineResult();

		userDataRaw.setBMI(bmi);
		userDataRaw.setMeasureTime(timestamp);
		userDataRaw.setMeasureType(2);
		userDataRaw.setBoneValue(0);
		userDataRaw.setChangeType(1);
		userDataRaw.setDCI(0);
		userDataRaw.setMood(0);

		userDataRaw.setFatValue(0);
		userDataRaw.setiHealthID(AppsDeviceParameters.CurrentUser);
		userDataRaw.setLastChangeTime(Method.getTS());
		userDataRaw.setLat(AppsDeviceParameters.lat);
		userDataRaw.setLon(AppsDeviceParameters.lon);
		userDataRaw.setMeasureTime(timestamp);
		userDataRaw.setMeasureType(0);
		userDataRaw.setMechineDeviceID(deviceAddress);
		userDataRaw.setMechineType("HS4");
		userDataRaw.setMuscaleValue(0);
		userDataRaw.setNote("");
		userDataRaw.setNoteTS(0);
		userDataRaw.setPhoneCreateTime(Method.getTS());

		// Uses the same address, time and weight as the stored record, so a repeat of the same
		// reading in the same second gets the same ID.
		userDataRaw.setPhoneDataID(getID(deviceAddress, timestamp, weight));
		userDataRaw.setTimeZone(Method.getTimeZone());
		userDataRaw.setVisceraFatLevel(0);
		userDataRaw.setWaterValue(0);
		userDataRaw.setWeightValue(weight);

		userDataRaw.setActivity(0);

		userDataRaw.setHumidity(AppsDeviceParameters.humidity);
		userDataRaw.setTemp(AppsDeviceParameters.temp);
		userDataRaw.setVisibility(AppsDeviceParameters.pressure);
		userDataRaw.setWeather(AppsDeviceParameters.code);
		userDataRaw.setUsedUserid(0);
		userDataRaw.setIsMeVisiable(1);

		// 本地数据库
		boolean b = db.addData("TB_WEIGHTONLINERESULT", userDataRaw);
		if(b)
			Log.e("", "HS4在线数据存储成功");
		else Log.e("", "HS4在线数据存储失败");

		// Runs whether or not the first insert succeeded, so the two tables can differ after a
		// failure.
		boolean bb = db.addData("TB_WEIGHTONLINERESULT_UPLOAD",
				onLineToOnLineUploadResult(userDataRaw));
		if(bb){
			Log.e("", "HS4在线待上传数据存储成功");
		}else Log.e("", "HS4在线待上传数据存储失败");

	}

	/**
	 * add manual input data
	 * 
	 * @return the phone data ID of the stored record
	 */
	public String addHSInputData(long timestamp, float weight, float fat,
			float bone, float water, float muscle, float dci, int viscera,
			String note) {
		float bmi = getBMIValues(
				AppsDeviceParameters.currentUser.getCurrentUserInfo()
						.getHeight(), weight);
		// Plain concatenation of the time and the float's string form. For example, timestamp 1000
		// with weight 70.5 gives "HS100070.5".
		String dataID = "HS" + timestamp + weight;

		Data_TB_WeightonLineResult userDataRaw = new Data_TB_WeightonLineResult();

		userDataRaw.setMeasureTime(timestamp);
		userDataRaw.setWeightValue(weight);
		userDataRaw.setFatValue(fat);
		userDataRaw.setBoneValue(bone);
		userDataRaw.setWaterValue(water);
		userDataRaw.setMuscaleValue(muscle);
		userDataRaw.setDCI(dci);
		userDataRaw.setVisceraFatLevel(viscera);
		userDataRaw.setNote(note);
		userDataRaw.setNoteTS(timestamp);

		userDataRaw.setBMI(bmi);
		userDataRaw.setMeasureType(1);
		userDataRaw.setChangeType(1);
		userDataRaw.setMood(0);
		userDataRaw.setiHealthID(AppsDeviceParameters.CurrentUser);
		userDataRaw.setLastChangeTime(Method.getTS());
		userDataRaw.setLat(AppsDeviceParameters.lat);
		userDataRaw.setLon(AppsDeviceParameters.lon);
		userDataRaw.setMeasureTime(timestamp);
		userDataRaw.setMechineDeviceID("HS");
		userDataRaw.setMechineType("Manual");
		userDataRaw.setPhoneCreateTime(Method.getTS());
		userDataRaw.setPhoneDataID(dataID);
		userDataRaw.setTimeZone(Method.getTimeZone());
		userDataRaw.setActivity(0);

		userDataRaw.setHumidity(AppsDeviceParameters.humidity);
		userDataRaw.setTemp(AppsDeviceParameters.temp);
		userDataRaw.setVisibility(AppsDeviceParameters.pressure);
		userDataRaw.setWeather(AppsDeviceParameters.code);
		
		userDataRaw.setUsedUserid(0);
		userDataRaw.setIsMeVisiable(1);

		// 本地数据库
		boolean b = db.addData("TB_WEIGHTONLINERESULT", userDataRaw);
		// The upload table is written only when the first insert returns true.
		if(b) {
			Log.e(TAG, "手动输入HS4在线数据存储成功");
			boolean bb = db.addData("TB_WEIGHTONLINERESULT_UPLOAD",
					onLineToOnLineUploadResult(userDataRaw));
			if (bb) {
				Log.e(TAG, "手动输入HS4在线待上传数据存储成功");
			} else
				Log.e(TAG, "手动输入HS4在线待上传数据存储失败");
		} else {
			Log.e(TAG, "手动输入HS4在线数据存储失败");
		}
		// Returned even when both inserts failed, so callers cannot tell from this value whether
		// anything was stored.
		return dataID;
	}

	/**
	 * add HS4s offline data, 16 bytes per record
	 * 
	 * @param measureData
	 * @param deviceAddress
	 */
	private void addOfflineData(byte[] measureData, String deviceAddress) {

		// Read once, so every record in the payload is compared against the same moment.
		long systemTime = Method.getTS();

		ArrayList<Object> offlineResultList = new ArrayList<Object>();

		ArrayList<Object> offlineResultUploadList = new ArrayList<Object>();

		String mAddress = deviceAddress;
		// Each 16-byte record uses bytes 0 to 8: year (2 bytes), month, day, hour, minute, second,
		// and weight in tenths (2 bytes). At least nine bytes must remain for the last record, or
		// the array index goes out of bounds.
		for (int i = 0; i < measureData.length; i = i + 16) {
			
			Data_TB_WeightoffLineResult userDataRaw = new Data_TB_WeightoffLineResult();
			
			// Big-endian year. For example, 0x07, 0xE5 is 7*256+229 = 2021.
			int year = (measureData[i + 0] & 0Xff) * 256
					+ (measureData[i + 1] & 0Xff);
			
			Log.e("", "year" + (measureData[i + 0] & 0Xff));
			Log.e("", "year" + (measureData[i + 1] & 0Xff));
			Log.e("", "year" + year);
			int month = measureData[i + 2] & 0Xff;
			int day = measureData[i + 3] & 0Xff;
			int hours = measureData[i + 4] & 0Xff;
			int minutes = measureData[i + 5] & 0Xff;
			int seconds = measureData[i + 6] & 0Xff;
			float weight = ((measureData[i + 7] & 0Xff) * 256 + (measureData[i + 8] & 0Xff)) / 10.0f;
			float bmi = getBMIValues(AppsDeviceParameters.currentUser
					.getCurrentUserInfo().getHeight(), weight);

			// The deprecated Date constructor takes years since 1900 and a zero-based month, and
			// reads the fields in the phone's default time zone.
			Date date = new Date(year - 1900, month - 1, day, hours, minutes,
					seconds);
			long ts = date.getTime() / 1000;
			// Readings later than the captured time are logged and left out of both lists.
			if (ts > systemTime) {
				Log.e("", "未来时间，不加入list");
				Log.e("", "不加入list的日期=" + PublicMethod.TS2String(ts));
				Log.e("", "不加入list的体重=" + weight);
			} else {
				
				
				userDataRaw.setBMI(bmi);
				userDataRaw.setMeasureTime(ts);
				userDataRaw.setMeasureType(2);
				userDataRaw.setBoneValue(0);
				userDataRaw.setChangeType(1);
				userDataRaw.setDCI(0);
				userDataRaw.setMood(0);

				userDataRaw.setFatValue(0);
				userDataRaw.setiHealthID("");
				userDataRaw.setLastChangeTime(Method.getTS());
				userDataRaw.setLat(AppsDeviceParameters.lat);
				userDataRaw.setLon(AppsDeviceParameters.lon);
				userDataRaw.setMeasureTime(ts);
				userDataRaw.setMeasureType(2);
				// Done inside the loop, but after the first stripped record the address no longer
				// has colons.
				if(mAddress.contains(":"))
					mAddress = mAddress.replace(":", "");
				userDataRaw.setMechineDeviceID(mAddress);
				userDataRaw.setMechineType("HS4");
				userDataRaw.setMuscaleValue(0);
				userDataRaw.setNote("");
				userDataRaw.setNoteTS(0);
				userDataRaw.setPhoneCreateTime(Method.getTS());

				userDataRaw.setPhoneDataID(getID(mAddress, ts, weight));
				userDataRaw.setTimeZone(8);
				userDataRaw.setVisceraFatLevel(0);
				userDataRaw.setWaterValue(0);
				userDataRaw.setWeightValue(weight);
				userDataRaw.setActivity(0);

				userDataRaw.setHumidity(AppsDeviceParameters.humidity);
				userDataRaw.setTemp(AppsDeviceParameters.temp);
				userDataRaw.setVisibility(AppsDeviceParameters.pressure);
				userDataRaw.setWeather(AppsDeviceParameters.code);
				userDataRaw.setIsMeVisiable(0);

				userDataRaw.setUsedUserid(0);

				offlineResultList.add(userDataRaw);
				offlineResultUploadList
						.add(offLineToOffLineUploadResult(userDataRaw));
			}
		}

		// Both lists receive one entry per kept record in the same order, so they go in as
		// matching batches. Nothing is written when every record was skipped.
		if (offlineResultList.size() > 0) {
			db.addHugeData("TB_WEIGHTOFFLINERESULT", offlineResultList);

			db.addHugeData("TB_WEIGHTOFFLINERESULT_UPLOAD",
					offlineResultUploadList);
		}
	}

	/**
	 * Height is taken in centimetres. For example, 66.6 kg at 170 cm gives 66.6/2.89 = 23.04...,
	 * which rounds to 23.0.
	 */
	private float getBMIValues(float height, float weight) {
		float bmi = weight / ((height / 100) * (height / 100));
		// With zero height the quotient is Infinity or NaN. BigDecimal rejects these, and the
		// catch returns the unrounded value.
		try {
			BigDecimal bigDecimal = new BigDecimal(bmi);
			bmi = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {

		}
		return bmi;
	}

	/**
	 * Concatenates the address, the timestamp, the two-digit weight suffix and eight zeros. For
	 * example, address AABBCCDDEEFF, time 1000 and 66.6 kg give AABBCCDDEEFF10006700000000. mac
	 * must not be null.
	 */
	private String getID(String mac, long timestamp, float weightValue) {
		if (mac.contains(":")) {
			mac.replace(":", "");
		}
		String ID = mac + timestamp + get2bgValye(weightValue) + "00000000";
		return ID;
	}

	// last two digits of the rounded value
	private String get2bgValye(float value) {
		// Rounds half up to an integer and keeps two digits: 66.6 becomes "67", 5.4 becomes "05",
		// and 123.4 becomes "23".
		String result = "00";
		int temp = new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP)
				.intValue();
		if (temp < 10) {
			result = "0" + temp;
		} else {
			result = temp + "";
			if (result.length() == 2) {

			} else {
				result = result.substring(result.length() - 2,
						result.length());
			}
		}
		return result;
	}

	// TB_WEIGHTOFFLINERESULT 转成 TB_WEIGHTOFFLINERESULT_UPLOAD
	private Data_TB_WeightoffLineResult_Upload offLineToOffLineUploadResult(
			Data_TB_WeightoffLineResult result) {
		// Copies the fields one by one, so a field added to the result type only reaches the
		// upload table if it is also set here.
		Data_TB_WeightoffLineResult_Upload upload = new Data_TB_WeightoffLineResult_Upload();
		upload.setBMI(result.getBMI());
		upload.setBoneValue(result.getBoneValue());
		upload.setChangeType(result.getChangeType());
		upload.setDCI(result.getDCI());
		upload.setMood(result.getMood());
		upload.setFatValue(result.getFatValue());
		upload.setiHealthID(result.getiHealthID());
		upload.setLastChangeTime(result.getLastChangeTime());
		upload.setLat(result.getLat());
		upload.setLon(result.getLon());
		upload.setMeasureTime(result.getMeasureTime());
		upload.setMeasureType(result.getMeasureType());
		upload.setMechineDeviceID(result.getMechineDeviceID());
		upload.setMechineType(result.getMechineType());
		upload.setMuscaleValue(result.getMuscaleValue());
		upload.setNote(result.getNote());
		upload.setNoteTS(result.getNoteTS());
		upload.setPhoneCreateTime(result.getPhoneCreateTime());
		upload.setPhoneDataID(result.getPhoneDataID());
		upload.setWeightValue(result.getWeightValue());
		upload.setWaterValue(result.getWaterValue());
		upload.setVisceraFatLevel(result.getVisceraFatLevel());
		upload.setTimeZone(result.getTimeZone());
		upload.setActivity(result.getActivity());
		upload.setHumidity(result.getHumidity());
		upload.setVisibility(result.getVisibility());
		upload.setTemp(result.getTemp());
		upload.setWeather(result.getWeather());
		upload.setUsedUserid(result.getUsedUserid());
		return upload;
	}

	// TB_WEIGHTONLINERESULT 转成 TB_WEIGHTONLINERESULT_UPLOAD
	private Data_TB_WeightonLineResult_Upload onLineToOnLineUploadResult(
			Data_TB_WeightonLineResult result) {
		// Same copy for online records. The stored record and its upload copy share one phone data
		// ID.
		Data_TB_WeightonLineResult_Upload upload = new Data_TB_WeightonLineResult_Upload();
		upload.setBMI(result.getBMI());
		upload.setBoneValue(result.getBoneValue());
		upload.setChangeType(result.getChangeType());
		upload.setDCI(result.getDCI());
		upload.setMood(result.getMood());
		upload.setFatValue(result.getFatValue());
		upload.setiHealthID(result.getiHealthID());
		upload.setLastChangeTime(result.getLastChangeTime());
		upload.setLat(result.getLat());
		upload.setLon(result.getLon());
		upload.setMeasureTime(result.getMeasureTime());
		upload.setMeasureType(result.getMeasureType());
		upload.setMechineDeviceID(result.getMechineDeviceID());
		upload.setMechineType(result.getMechineType());
		upload.setMuscaleValue(result.getMuscaleValue());
		upload.setNote(result.getNote());
		upload.setNoteTS(result.getNoteTS());
		upload.setPhoneCreateTime(result.getPhoneCreateTime());
		upload.setPhoneDataID(result.getPhoneDataID());
		upload.setWeightValue(result.getWeightValue());
		upload.setWaterValue(result.getWaterValue());
		upload.setVisceraFatLevel(result.getVisceraFatLevel());
		upload.setTimeZone(result.getTimeZone());
		upload.setActivity(result.getActivity());
		upload.setHumidity(result.getHumidity());
		upload.setVisibility(result.getVisibility());
		upload.setTemp(result.getTemp());
		upload.setWeather(result.getWeather());
		upload.setUsedUserid(result.getUsedUserid());
		return upload;
	}

}
