/*
 * A lazily created singleton listens for the oximeter broadcast once init has registered its
 * receiver, and destory unregisters it. For each broadcast, addOfflineData builds and stores a
 * row. The MAC loses its colons, both change times come from Method.getTS(), and the user, time
 * zone and location are read from AppsDeviceParameters at that moment.
 */
package com.ellelor.communication.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_Spo2Result;
import com.ellelor.communication.utils.Method;

/**
 * Stores the PO3 oximeter's offline readings, as Hs3Offline does for the scale: each
 * "com.msg.po3.offline.data" broadcast (extras: the device MAC, "spo2", "pr" and the measure time
 * in seconds "time") becomes a row of TB_Spo2OfflineResult for the current user.
 */
public class Po3Offline {
	private static final String TAG = "Po3Offline";
	public static final String MSG_PO3_OFFLINE = "com.msg.po3.offline.data";
	private DataBaseTools db;
	private Context mContext;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MSG_PO3_OFFLINE.equals(intent.getAction())) {
				// A missing int extra arrives as 0 and a missing time as 0, so such a broadcast is
				// still stored with those values.
				addOfflineData(intent.getStringExtra("com.ellelor.msg.devicemanager.mac"),
						intent.getIntExtra("spo2", 0), intent.getIntExtra("pr", 0), intent.getLongExtra("time", 0));
			}
		}
	};

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance() call, and JVM class
	 * initialisation makes that creation happen once across threads.
	 */
	private static class Holder {
		static final Po3Offline INSTANCE = new Po3Offline();
	}

	public static Po3Offline getInstance() {
		return Holder.INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		db = new DataBaseTools(context);
		IntentFilter filter = new IntentFilter(MSG_PO3_OFFLINE);
		// From Android 13 on, a dynamically registered receiver must state whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public void destory() {
		// Guarded on mContext, so a second call, or one made before init, does not try to
		// unregister again.
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
		}
	}

	final boolean addOfflineData(String mac, int spo2, int pr, long measureTime) {
		if (mac != null)
			mac = mac.replace(":", "");
		Data_TB_Spo2Result row = new Data_TB_Spo2Result();
		row.setChangeType(1);
		row.setLastChangeTime(Method.getTS());
		row.setPhoneCreateTime(Method.getTS());
		// The id is "PO3", then the colon-free MAC, then the measure time in decimal. A null MAC
		// becomes the text "null" inside the id.
		row.setPhoneDataID("PO3" + mac + measureTime);
		row.setMeasureTime(measureTime);
		row.setResult(spo2);
		row.setPR(pr);
		row.setResultSource(1);
		row.setMechineType("PO3");
		row.setMechineDeviceID(mac);
		row.setiHealthID(AppsDeviceParameters.CurrentUser);
		row.setTimeZone(Method.getTimeZone());
		row.setLat(AppsDeviceParameters.lat);
		row.setLon(AppsDeviceParameters.lon);
		row.setNote("");
		row.setWave("");
		boolean flag = db.addData("TB_Spo2OfflineResult", row);
		Log.i(TAG, "PO3 offline reading stored: " + flag);
		return flag;
	}
}
