/*
 * Fires once on the manager's Timer after the scan delay: it stops any running discovery, then
 * broadcasts MSG_BT_IDLE. addScanDevice cancels the task when a device is found first.
 */
package com.ellelor.communication.manager;

import android.content.Intent;

import java.util.TimerTask;

class BtIdleTask extends TimerTask {

    final BtDeviceManager manager;

    BtIdleTask(BtDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.mBtAdapter.isDiscovering()) {
            manager.mBtAdapter.cancelDiscovery();
        }
        // 扫描超时，发送空闲广播
        manager.mContext.sendBroadcast(new Intent(BtDeviceManager.MSG_BT_IDLE));
    }
}
