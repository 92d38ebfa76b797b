/*
 * Runs an AM3S bind off the caller's thread. It fetches the temporary AM3S control for the MAC,
 * assigns the given user ID, asks the manager to bind it through the cloud, and then broadcasts
 * the bind-success or bind-fail action.
 */
package com.ellelor.communication.manager;

import android.content.Intent;

import com.ellelor.communication.device.control.Am3sControl;

class AmBindAm3sThread extends Thread {
	final AmDeviceManager manager;

	private final String mac;
	private final int userId;

	AmBindAm3sThread(AmDeviceManager amDeviceManager, String amMac,
			int amUserId) {
		this.manager = amDeviceManager;
		this.mac = amMac;
		this.userId = amUserId;
	}

	@Override
	public void run() {
		Am3sControl mAm3sControl = manager.mBleDeviceManager
				.getAm3sControlTemp(mac);
		mAm3sControl.setUser(userId);
		if (manager.bindingAM(mAm3sControl, mac)) {
			manager.mContext.sendBroadcast(new Intent(
					AmDeviceManager.MSG_AM_BIND_SUCCESS));
		} else {
			manager.mContext.sendBroadcast(new Intent(
					AmDeviceManager.MSG_AM_BIND_FAIL));
		}
	}
}
