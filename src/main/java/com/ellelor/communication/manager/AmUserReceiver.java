/*
 * Routes AM broadcasts into the manager. A user-ID report is checked with checkAm3User or
 * checkAm3sUser according to its type and then recorded in mapDeviceInfos, while a disconnect
 * removes that MAC's entry.
 */
package com.ellelor.communication.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AmUserReceiver extends BroadcastReceiver {
	final AmDeviceManager manager;

	AmUserReceiver(AmDeviceManager amDeviceManager) {
		this.manager = amDeviceManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		if ("com.msg.am.userid".equals(action)) {
			// A missing ID extra reads as 0, which bindingDevice treats as unowned.
			int id = intent.getIntExtra("com.msg.am.userid.extra", 0);
			String ammac = intent.getStringExtra("com.ellelor.msg.devicemanager.mac");
			String type = intent.getStringExtra("com.ellelor.msg.devicemanager.type");
			Log.i("AmDeviceManager", "type:"+type);
			if(type.equals("AM3")) {
				manager.checkAm3User(id, ammac);
			} else if(type.equals("AM3S")) {
				manager.checkAm3sUser(id, ammac);
			}
			// Recorded for every user-ID report, whatever its type, even when the check has just
			// disconnected the device.
			manager.mapDeviceInfos.put(ammac, manager.mDeviceManager.getNewDeviceInfo(ammac, type));

		} else if("com.ellelor.msg.devicemanager.disconnect".equals(action)) {
			String ammac = intent.getStringExtra("com.ellelor.msg.devicemanager.mac");
			manager.mapDeviceInfos.remove(ammac);
		}
	}

}
