/*
 * Keeps one process-wide manager that scans for bonded classic Bluetooth devices, starts
 * connections to them and holds their controls. init must run first: it stores the context, takes
 * the default adapter, registers BtDeviceReceiver and clears the maps. scanDevice starts discovery
 * along with a timer whose BtIdleTask ends the scan after delay. When the receiver finds a bonded
 * supported device it calls addScanDevice, which stops the scan and timer and starts a
 * BtConnectThread. That thread writes the newest control into a field per type, and the receiver
 * moves it into the map keyed by colon-stripped MAC that the getters read.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.ellelor.communication.device.control.Bg5Control;
import com.ellelor.communication.device.control.Bp5Control;
import com.ellelor.communication.device.control.Bp7Control;
import com.ellelor.communication.device.control.Bp7sControl;
import com.ellelor.communication.device.control.Bp9Control;
import com.ellelor.communication.device.control.Hs3Control;
import com.ellelor.communication.device.control.Hs4sControl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class BtDeviceManager {

    /**
     * Device names are matched with String.contains, so each constant only has to appear somewhere
     * in the name; BP7 also matches every BP7S name.
     */
    public static final String BT_BG5_NAME = "BG5";
    public static final String BT_BP5_NAME = "BP5";
    public static final String BT_BP7S_NAME = "BP7S";
    public static final String BT_BP7_NAME = "BP7";
    public static final String BT_BP9_NAME = "BP9";
    public static final String BT_HS3_NAME = "iHealth HS3";
    public static final String BT_HS4S_NAME = "HS4S";
    public static final String BT_HS5_NAME = "iHealth HS5";

    /**
     * 连接蓝牙
     */
    public static final String MSG_BT_CONNECTING = "com.ellelor.msg.btdevicemanager.bt.connecting";
    /**
     * 蓝牙已连接
     */
    public static final String MSG_BT_CONNECTED = "com.ellelor.msg.btdevicemanager.bt.connected";
    /**
     * 蓝牙断开
     */
    public static final String MSG_BT_DISCONNECT = "com.ellelor.msg.btdevicemanager.bt.disconnect";
    /**
     * 没有已配对的设备或扫描超时，不再进行扫描
     */
    public static final String MSG_BT_IDLE = "com.ellelor.msg.btdevicemanager.bt.idle";
    /**
     * HS5新建Socket,并广播
     */
    public static final String MSG_BT_HS5_SOCKET = "com.ellelor.msg.btdevicemanager.bt.hs5.socket";
    /**
     * 获取离线数据
     */
    public static final String MSG_BT_GET_OFFLINE = "com.ellelor.msg.btdevicemanager.bt.get.offline";
    /**
     * 广播BG5 EE
     */
    public static final String MSG_BG5_EE = "com.ellelor.msg.btdevicemanager.bt.bg5.ee";

    /**
     * Extra key for the version string in a MSG_BG5_EE broadcast; the MAC travels under the
     * MSG_BG5_EE string itself used as key.
     */
    public static final String MSG_BG5_EE_EXTRA = "com.ellelor.msg.btdevicemanager.bt.bg5.extra";

    private static final String TAG = "BtDeviceManager::";

    /**
     * Milliseconds from the start of discovery until BtIdleTask runs, here 2 seconds.
     */
    private long delay = 2000; //停滞时间

    /**
     * A new Timer is made for every scan because a cancelled java.util.Timer cannot schedule
     * again; cancelTimer sets this field to null.
     */
    private Timer timer;

    private TimerTask btTask;

    Context mContext;

    BluetoothAdapter mBtAdapter;

    /**
     * Latest HS5 socket connected by BtConnectThread; mapHs5Socket keeps one socket per MAC.
     */
    BluetoothSocket mHs5Socket;

    public BluetoothSocket getHs5Socket() {
        return mHs5Socket;
    }

    /**
     * 蓝牙广播接收器
     */
    BroadcastReceiver mReceiver = new BtDeviceReceiver(this);

    /**
     * 蓝牙实例操作类
     */
    Bp5Control mBp5Control;
    Bp7Control mBp7Control;
    Hs3Control mHs3Control;
    Hs4sControl mHs4sControl;
    Bp7sControl mBp7sControl;
    Bg5Control mBg5Control;
    private Bp9Control mBp9Control;

    /**
     * 多个蓝牙实例操作类实例
     */
    Map<String, Bp5Control> mBp5Map = new ConcurrentHashMap<String, Bp5Control>();
    Map<String, Bp7Control> mBp7Map = new ConcurrentHashMap<String, Bp7Control>();
    Map<String, Bp7sControl> mBp7sMap = new ConcurrentHashMap<String, Bp7sControl>();
    private Map<String, Bp9Control> mBp9Map = new ConcurrentHashMap<String, Bp9Control>();
    Map<String, Hs3Control> mHs3Map = new ConcurrentHashMap<String, Hs3Control>();
    Map<String, Hs4sControl> mHs4sMap = new ConcurrentHashMap<String, Hs4sControl>();
    /**
     * HS5 entries hold sockets rather than controls, and BtConnectThread fills them directly under
     * the colon-stripped MAC.
     */
    Map<String, BluetoothSocket> mapHs5Socket = new ConcurrentHashMap<String, BluetoothSocket>();
    Map<String, Bg5Control> mBg5Map = new ConcurrentHashMap<String, Bg5Control>();

    private int pairedDeviceSize;
    private Set<BluetoothDevice> pairedDevices;

    /**
     * Package-private, so code outside this package obtains the manager through getInstance.
     */
    BtDeviceManager() {
    }

    /**
     * Returns the holder's instance, which is created once, when the holder class is first
     * initialized.
     */
    public static BtDeviceManager getInstance() {
        return BtDeviceManagerSingletonHolder.INSTANCE;
    }

    /**
     * Call before any other method, since the others use mContext and mBtAdapter. Each call
     * registers mReceiver again through initReceiver.
     */
    public void init(Context context) {
        mContext = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        initReceiver();
        // Clears the control maps so that a re-init starts with no controls; mapHs5Socket is left
        // unchanged.
        mBp5Map.clear();
        mBp7Map.clear();
        mHs3Map.clear();
        mHs4sMap.clear();
        mBp7sMap.clear();
        mBp9Map.clear();
        mBg5Map.clear();

    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(MSG_BT_CONNECTED);
        filter.addAction(MSG_BT_DISCONNECT);
        filter.addAction(MSG_BT_GET_OFFLINE);
        filter.addAction(MSG_BG5_EE);
        // From API 33 the export flag can be given. RECEIVER_NOT_EXPORTED keeps other apps from
        // sending these custom actions, while system broadcasts such as ACTION_FOUND still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED); // 注册接收器
        } else {
            mContext.registerReceiver(mReceiver, filter); // 注册接收器
        }
    }

    /**
     * Three outcomes are possible. If the adapter is off, only a log line is written. If no
     * supported device is bonded, MSG_BT_IDLE is broadcast at once. Otherwise discovery starts and
     * a fresh BtIdleTask is scheduled after delay.
     */
    public void scanDevice() {
        Log.i(TAG, "开始scanDevice");
        if (!mBtAdapter.isEnabled()) {
            Log.i(TAG, "isEnabled");
        } else if (checkBondedDevices() == 0) {
            Log.i(TAG, "checkBondedDevices");
            mContext.sendBroadcast(new Intent(MSG_BT_IDLE));
        } else {
            Log.i(TAG, "开始普通蓝牙扫描");
            mBtAdapter.startDiscovery();
            // Cancelling first leaves only one idle task pending, so a rescan restarts the
            // 2-second window.
            cancelTimer();
            timer = new Timer();
            btTask = new BtIdleTask(this);
            timer.schedule(btTask, delay);
        }
    }


    /**
     * Sets both fields to null after cancelling them, so repeated calls do nothing more and
     * scanDevice can build a new pair.
     */
    public void cancelTimer() {
        Log.e(TAG, "停止扫描timer");
        if (btTask != null) {
            btTask.cancel();
            btTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Discovery is cancelled only when the adapter is on and is actually discovering.
     */
    public void cancelScanDevice() {
        cancelTimer();
        if (mBtAdapter.isEnabled() && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
    }

    /**
     * Counts bonded devices whose name contains any supported name and skips devices with a null
     * name. Each device adds at most one, because the || chain stops at the first match. For
     * example, bonded devices named BP5 A and BP7S B, plus a phone and a device without a name,
     * give 2. It also caches the bonded set in pairedDevices.
     */
    private int checkBondedDevices() {
        pairedDeviceSize = 0;
        pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() == null) {
                    continue;
                }
                if (device.getName().contains(BT_BP5_NAME)
                        || device.getName().contains(BT_BP7_NAME)
                        || device.getName().contains(BT_HS3_NAME)
                        || device.getName().contains(BT_HS4S_NAME)
                        || device.getName().contains(BT_HS5_NAME)
                        || device.getName().contains(BT_BP7S_NAME)
                        || device.getName().contains(BT_BP9_NAME)
                        || device.getName().contains(BT_BG5_NAME)) {
                    pairedDeviceSize++;
                }
            }
        } else {
            pairedDeviceSize = 0;
        }
        return pairedDeviceSize;
    }

    /**
     * Reports whether mac occurs as a substring of any bonded device's address, as getAddress
     * returns it with colons; an empty bonded set gives false.
     */
    public boolean checkBondedDevices(String mac) {
        boolean isIn = false;
        pairedDevices = mBtAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().contains(mac)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Stops the idle timer and discovery before connecting, so a pending MSG_BT_IDLE is not sent
     * once a device is found. The MSG_BT_CONNECTING extra carries the colon-stripped MAC, the same
     * key form the control maps use. The connect work runs on a new BtConnectThread, not on the
     * caller's thread.
     */
    final void addScanDevice(final BluetoothDevice device, final boolean needReadBg5EE) {
        cancelTimer();
        cancelScanDevice();
        //发送正在连接的信息
        mContext.sendBroadcast(new Intent(MSG_BT_CONNECTING).putExtra(
                "com.ellelor.msg.devicemanager.mac", device.getAddress()
                        .replace(":", "")));
        new BtConnectThread(this, device, needReadBg5EE).start();
    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Stores version under key ee, which the receiver fills with the BG5 MAC, in the private
     * bg5_ee preferences; commit writes synchronously.
     */
    public void setEE(String ee, String version) {
        sharedPreferences = mContext.getSharedPreferences("bg5_ee",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(ee, version);
        editor.commit();
    }

    /**
     * Returns the stored version, or the string 0 when none is stored; the receiver treats 0 as
     * the cue to connect with EE reading.
     */
    public String getEE(String ee) {
        sharedPreferences = mContext.getSharedPreferences("bg5_ee",
                Context.MODE_PRIVATE);
        String version = sharedPreferences.getString(ee, "0");
        Log.i(TAG, "version:" + version);
        return version;
    }

    /**
     * Sums the sizes of the BP5, BP7 and BP7S maps only.
     */
    public int getBpConnectedNum() {
        int num = 0;
        num = mBp5Map.size() + mBp7Map.size() + mBp7sMap.size();
        return num;
    }

    public Bp5Control getBp5Control(String mac) {
        return mBp5Map.get(mac);
    }

    public Bp7Control getBp7Control(String mac) {
        return mBp7Map.get(mac);
    }

    public Bp7sControl getBp7sControl(String mac) {
        return mBp7sMap.get(mac);
    }

    public Bp9Control getBp9Control(String mac) {
        return mBp9Map.get(mac);
    }

    public Hs3Control getHs3Control(String mac) {
        return mHs3Map.get(mac);
    }

    public int getHs3Num() {
        return mHs3Map.size();
    }

    public Hs4sControl getHs4sControl(String mac) {
        return mHs4sMap.get(mac);
    }

    public int getHs4sNum() {
        return mHs4sMap.size();
    }

    /**
     * Pairs with initReceiver; Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    public void unReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * 断开已连接的设备
     */
    public void disconnectBt() {

        // Calls disconnect on each control in the BP5, BP7, HS3, HS4S and BG5 maps without
        // removing entries; entries are removed when the receiver gets MSG_BT_DISCONNECT.
        // ConcurrentHashMap iterators do not throw if the receiver changes a map during the loop.
        Iterator bp5Iterator = mBp5Map.entrySet().iterator();
        while (bp5Iterator.hasNext()) {
            Map.Entry<String, Bp5Control> entry = (Map.Entry<String, Bp5Control>) bp5Iterator
                    .next();
            entry.getValue().disconnect();
        }

        Iterator bp7Iterator = mBp7Map.entrySet().iterator();
        while (bp7Iterator.hasNext()) {
            Map.Entry<String, Bp7Control> entry = (Map.Entry<String, Bp7Control>) bp7Iterator
                    .next();
            entry.getValue().disconnect();
        }

        Iterator hs3Iterator = mHs3Map.entrySet().iterator();
        while (hs3Iterator.hasNext()) {
            Map.Entry<String, Hs3Control> entry = (Map.Entry<String, Hs3Control>) hs3Iterator
                    .next();
            entry.getValue().disconnect();
        }

        Iterator hs4sIterator = mHs4sMap.entrySet().iterator();
        while (hs4sIterator.hasNext()) {
            Map.Entry<String, Hs4sControl> entry = (Map.Entry<String, Hs4sControl>) hs4sIterator
                    .next();
            entry.getValue().disconnect();
        }

        Iterator bg5Iterator = mBg5Map.entrySet().iterator();
        while (bg5Iterator.hasNext()) {
            Map.Entry<String, Bg5Control> entry = (Map.Entry<String, Bg5Control>) bg5Iterator
                    .next();
            entry.getValue().disconnect();
        }
    }

}
