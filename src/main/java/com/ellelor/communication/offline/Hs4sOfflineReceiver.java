/*
 * Hands each broadcast with the HS4s data action to the Hs4sOffline that created it, passing the
 * device address extra and the byte payload to addOnlineData.
 */
package com.ellelor.communication.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hs4s data broadcast receiver
 * 
 */
class Hs4sOfflineReceiver extends BroadcastReceiver {

	final Hs4sOffline hs4sOffline;

	Hs4sOfflineReceiver(Hs4sOffline hs4sOffline) {
		this.hs4sOffline = hs4sOffline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.msg.hs4s.offline.data")) {
			String deviceAddress = intent.getStringExtra("com.ellelor.msg.devicemanager.mac");
			byte[] mBytes = intent.getByteArrayExtra("com.msg.hs4s.offline.data.extra");
			hs4sOffline.addOnlineData(mBytes, deviceAddress);
		}
	}

}
