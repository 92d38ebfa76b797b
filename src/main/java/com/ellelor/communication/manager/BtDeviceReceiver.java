/*
 * Reacts to discovery results and to the manager's own broadcasts, keeping BtDeviceManager's
 * per-MAC control maps in step. A found device is connected only if it is already bonded and has a
 * name. BG5 devices connect with EE reading when no version is stored for their MAC. Connect,
 * disconnect, offline-data and BG5 EE messages move controls into or out of the maps, call the
 * current control, or store a version through setEE.
 */
package com.ellelor.communication.manager;

import static com.ellelor.communication.manager.BtDeviceManager.BT_BG5_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP5_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP7S_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP7_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP9_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_HS3_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_HS4S_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_HS5_NAME;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BtDeviceReceiver extends BroadcastReceiver {

    private static final String TAG = "BtDeviceManager::";

    final BtDeviceManager manager;

    BtDeviceReceiver(BtDeviceManager manager) {
        this.manager = manager;
    }

    /**
     * Runs on the main thread, so the slow connect work is passed to BtConnectThread through
     * addScanDevice.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 发现设备
        if (BluetoothDevice.ACTION_FOUND.equals((action))) {
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.i(TAG, "发现蓝牙设备 - 名称:" + device.getName() + " --- 地址: "
                    + device.getAddress());
            // 验证是否已绑定
            if (device.getBondState() == BluetoothDevice.BOND_BONDED && device.getName() != null) {
                Log.i(TAG, "进入验证已绑定");
                // BP7S names also contain BP7, so any BP7S device takes this branch. BG5 is kept
                // apart because it alone needs the stored EE check.
                if (device.getName().contains(BT_BP5_NAME)
                        || device.getName().contains(BT_BP7_NAME)
                        || device.getName().contains(BT_HS3_NAME)
                        || device.getName().contains(BT_HS4S_NAME)
                        || device.getName().contains(BT_HS5_NAME)
                        || device.getName().contains(BT_BP7S_NAME)
                        || device.getName().contains(BT_BP9_NAME)) {
                    Log.d(TAG, "此设备已经绑定了");
                    manager.addScanDevice(device, false);
                } else if (device.getName().contains(BT_BG5_NAME)) {
                    // getEE returns 0 when no version is stored for this colon-stripped MAC, and
                    // only then is the EE path requested.
                    String mac = device.getAddress().replace(":", "");
                    if (manager.getEE(mac).equals("0")) {
                        manager.addScanDevice(device, true);
                    } else {
                        manager.addScanDevice(device, false);
                    }
                } else {
                    Log.e(TAG, "该设备未绑定");
                }
            } else {
                Log.e(TAG, "该设备未绑定");
            }
            // 扫描结束
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                .equals((action))) {
            // Nothing changes here; ending the scan window is left to BtIdleTask.
            Log.i(TAG, "普通蓝牙扫描结束");
            // socket已连接，放入controlMap
        } else if (BtDeviceManager.MSG_BT_CONNECTED.equals(action)) {
            // type is compared with equals, so it must exactly equal one of the name constants,
            // unlike the contains match used on device names. The control stored is whatever the
            // manager's field for that type holds now, that is, the one most recently built by
            // BtConnectThread.
            String mac = intent
                    .getStringExtra("com.ellelor.msg.devicemanager.mac");
            String type = intent
                    .getStringExtra("com.ellelor.msg.devicemanager.type");
            Log.i(TAG, "进入广播MSG_BT_CONNECTED->放入controlMap mac = " + mac
                    + ", type = " + type);
            if (type.equals(BT_BP5_NAME)) {
                manager.mBp5Map.put(mac, manager.mBp5Control);
            } else if (type.equals(BT_BP7_NAME)) {
                manager.mBp7Map.put(mac, manager.mBp7Control);
            } else if (type.equals(BT_HS3_NAME)) {
                manager.mHs3Map.put(mac, manager.mHs3Control);
            } else if (type.equals(BT_HS4S_NAME)) {
                manager.mHs4sMap.put(mac, manager.mHs4sControl);
            } else if (type.equals(BT_BP7S_NAME)) {
                manager.mBp7sMap.put(mac, manager.mBp7sControl);
            } else if (type.equals(BT_BG5_NAME)) {
                manager.mBg5Map.put(mac, manager.mBg5Control);
            }
            // 获取离线数据
        } else if (BtDeviceManager.MSG_BT_GET_OFFLINE.equals(action)) {
            // Calls the latest control of that type, not one looked up by MAC. BP5 and BP7 request
            // an offline count, while BP7S and BG5 request offline data.
            String type = intent
                    .getStringExtra("com.ellelor.msg.devicemanager.type");
            if (type.equals(BT_BP5_NAME)) {
                manager.mBp5Control.getOfflineNum();
            } else if (type.equals(BT_BP7_NAME)) {
                manager.mBp7Control.getOfflineNum();
            } else if (type.equals(BT_BP7S_NAME)) {
                manager.mBp7sControl.getOfflineData();
            } else if (type.equals(BT_BG5_NAME)) {
                manager.mBg5Control.getOfflineData();
            }
        }
        // socket已断开，移出controlMap
        else if (BtDeviceManager.MSG_BT_DISCONNECT.equals(action)) {
            String mac = intent
                    .getStringExtra("com.ellelor.msg.devicemanager.mac");
            // The message carries no type, so the MAC is removed from all six control maps;
            // removing an absent key changes nothing.
            manager.mBp5Map.remove(mac);
            manager.mBp7Map.remove(mac);
            manager.mHs3Map.remove(mac);
            manager.mHs4sMap.remove(mac);
            manager.mBp7sMap.remove(mac);
            manager.mBg5Map.remove(mac);
        } else if (BtDeviceManager.MSG_BG5_EE.equals(action)) {
            // The MAC arrives under the action string used as extra key, and the version arrives
            // under MSG_BG5_EE_EXTRA.
            String mac = intent.getStringExtra(BtDeviceManager.MSG_BG5_EE);
            String version = intent
                    .getStringExtra(BtDeviceManager.MSG_BG5_EE_EXTRA);
            manager.setEE(mac, version);
        }
    }
}
