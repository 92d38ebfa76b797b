/*
 * Binds a device in the background according to a type string. "AM3" binds through the manager's
 * last stored AM3 control, "AM3S" through its last stored AM3S control, and the outcome is
 * broadcast as bind success or bind fail. Any other type does nothing and broadcasts nothing.
 */
package com.ellelor.communication.manager;

import android.content.Intent;

class AmBindingThread extends Thread {
	final AmDeviceManager manager;

	private final String type;
	private final String mac;

	AmBindingThread(AmDeviceManager amDeviceManager, String amType,
			String amMac) {
		this.manager = amDeviceManager;
		this.type = amType;
		this.mac = amMac;
	}

	@Override
	public void run() {
		String msg;
		if (type.equals("AM3")) {

			if (manager.bindingAM(manager.mAm3Control, mac)) {
				msg = AmDeviceManager.MSG_AM_BIND_SUCCESS;
				manager.mContext.sendBroadcast(new Intent(msg));
			} else {
				msg = AmDeviceManager.MSG_AM_BIND_FAIL;
				manager.mContext.sendBroadcast(new Intent(msg));
			}

		} else if (type.equals("AM3S")) {

			if (manager.bindingAM(manager.mAm3sControl, mac)) {
				msg = AmDeviceManager.MSG_AM_BIND_SUCCESS;
				manager.mContext.sendBroadcast(new Intent(msg));
			} else {
				msg = AmDeviceManager.MSG_AM_BIND_FAIL;
				manager.mContext.sendBroadcast(new Intent(msg));
			}
		}
	}
}
