/*
 * Drives one BLE blood-pressure meter of type BP3L through a singleton. onStart either warns that
 * a connect is already under way or tries the saved MAC, and falls back to a 15-second LE scan
 * when no MAC is stored. Each scan hit whose name contains BP3L feeds onMessage, which
 * re-registers connectionCallback and asks the device manager to connect. connectionCallback then
 * updates shared static fields in AppsDeviceParameters, saves the MAC, sends intents through
 * sendIntent and posts EventBus events, while onDeviceNotify turns battery, error, pressure,
 * pulse-wave and result JSON into intents.
 */
package app.device.bp5s;

import app.dialog.DialogActionListener;
import app.dialog.SimpleMessageDialog;
import app.ble.ToastHelper;
import app.logic.ShaPreferLogic;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

import log.Logger2;
import org.greenrobot.eventbus.EventBus;
import event.BusEvent;
import event.EventType;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Bp3lDevice extends BaseDevice {

    private final String deviceTag = "Bp3LDevice";
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance hands other
     * threads a fully built object.
     */
    private volatile static Bp3lDevice instance;
    private final iHealthDevicesManager manager;
    /**
     * Id returned by registerClientCallback; 0 means no callback is registered, which onMessage
     * checks before unregistering the previous one.
     */
    private int callbackId = 0;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * True between startScan and stopScan; both are synchronized on this object, and the timeout
     * task locks the same monitor before reading it.
     */
    private boolean scanning = false;
    /**
     * Set once the scan callback starts a connect, so later scan hits do not start another;
     * cleared when the connection succeeds or fails.
     */
    private boolean connecting = false;
    /**
     * Counts failed connects while disconnected; on the second failure the saved MAC is cleared,
     * so the next connectSavedDevice falls back to scanning.
     */
    private int reconnectCount = 0;
    /**
     * Timer for the current scan timeout; replaced on each startScan and cancelled by cancelTimer.
     */
    private Timer timer;

    public static Bp3lDevice getInstance() {
        // The outer check skips the lock on the common path; the inner check stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (Bp3lDevice.class) {
                if (instance == null) {
                    instance = new Bp3lDevice();
                }
            }
        }
        return instance;
    }

    private Bp3lDevice() {
        manager = iHealthDevicesManager.getInstance();
    }

    /**
     * Schedules a one-shot task 15000 ms after the scan starts. If scanning is still true then, it
     * clears the connect-in-progress flag, hides the loading UI, posts SCAN_TIMEOUT only when
     * nothing is connected and AppsDeviceParameters.isForeground is false, and stops the scan.
     */
    private void startScanTimeout() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Locks the same monitor as startScan and stopScan, so the scanning check and the
                // stop happen without another thread flipping the flag in between.
                synchronized (Bp3lDevice.this) {
                    if (scanning) {
                        AppsDeviceParameters.isMetric = false;
                        hideLoading();
                        if (!AppsDeviceParameters.isForeground && !isConnected()) {
                            EventBus.getDefault().post(new BusEvent(EventType.SCAN_TIMEOUT));
                        }
                        stopScan();
                    }
                }
            }
        };
        timer.schedule(task, 15000L);
    }

    @Override
    public void onStart() {
        // AppsDeviceParameters.isMetric is true while a connect is under way (set here and in
        // onMessage, cleared on success, failure and timeout), so a second start only shows a
        // toast.
        if (AppsDeviceParameters.isMetric) {
            ToastHelper.showToast(context.getResources().getString(R.string.bp3l_measuring));
        } else {
            // The flag is raised only when not already connected; the saved MAC is tried before
            // any scan.
            AppsDeviceParameters.isMetric = !isConnected();
            showLoading();
            connectSavedDevice();
        }
    }

    @Override
    public void onMessage(String message) {
        // getContext is used as a probe: if it throws, the manager is initialised with the
        // application context before any call below uses it.
        try {
            manager.getContext();
        } catch (Exception e) {
            iHealthDevicesManager.getInstance().init((Application) context.getApplicationContext(), 2, 2);
        }

        // When already connected, a pending connect only shows a toast and returns; otherwise the
        // flag is raised and a new connect goes ahead.
        if (isConnected()) {
            if (AppsDeviceParameters.isMetric) {
                ToastHelper.showToast(context.getResources().getString(R.string.bp3l_measuring));
                return;
            }
            AppsDeviceParameters.isMetric = true;
        }

        Logger2.d("king", "connect" + callbackId);

        // Dropping the previous registration keeps just one callback active, so connection events
        // are not handled twice after repeated calls.
        if (callbackId != 0) {
            manager.unRegisterClientCallback(callbackId);
        }

        callbackId = manager.registerClientCallback(connectionCallback);
        // The address is passed without separators, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        message = message.replace(":", "");
        manager.connectDevice("", message, "BP3L");
    }

    @Override
    public void onStop() {
        // Stopping here means starting an LE scan; connectSavedDevice also calls this when no MAC
        // is saved, so the scan is the fallback path.
        startScan();
    }

    @Override
    public void onError() {
        // Cancels the pending timeout before stopping the scan, so the timeout task cannot fire
        // later for a scan that has already ended.
        cancelTimer();
        stopScan();
    }

    /**
     * Handles callbacks only for deviceType BP3L; status 1 is treated as connected, 2 as
     * disconnected and 3 as a failed connect, and other values are ignored.
     */
    private final iHealthDevicesCallback connectionCallback = new iHealthDevicesCallback() {
        @Override
        public void onDeviceConnectionStateChange(final String mac, final String deviceType, final int status, int errorID) {
            Logger2.d("king", mac + "==" + deviceType + "==" + status + "==" + errorID);

            if (TextUtils.equals("BP3L", deviceType)) {
                if (status == 1) {   //连接成功

                    final String message = mac;

                    // On success, all in-progress state is cleared and the scan and its timeout
                    // are stopped first, so a late timeout cannot post SCAN_TIMEOUT.
                    connecting = false;
                    AppsDeviceParameters.isMetric = false;
                    cancelTimer();
                    stopScan();

                    // After this disconnect, the rest of the connected handling below is skipped.
                    if (AppsDeviceParameters.isSyncing) {
                        // AppsDeviceParameters.isSyncing is set by Bp3mDevice while its wired
                        // meter is connected, so any BLE connection made then is dropped at once.
                        manager.getBp3lControl(message).disconnect();   //断开血压计
                        hideLoading();
                        return;
                    }
                    // The MAC is kept in AppsDeviceParameters.accountToken; Bp3mDevice reads it to
                    // disconnect this meter when the wired meter connects.
                    AppsDeviceParameters.accountToken = message;

                    ((AppsDeviceParameters) context.getApplicationContext()).setBp3lControl(manager.getBp3lControl(message));
                    // AppsDeviceParameters.isForeground marks this BLE meter as connected; the
                    // timeout, failure and reconnect-dialog paths check it, and status 2 clears
                    // it.
                    AppsDeviceParameters.isLoggedIn = true;
                    AppsDeviceParameters.isForeground = true;

                    // A success resets the failure count, so the saved MAC is cleared only after
                    // two failures in a row.
                    reconnectCount = 0;

                    // Requests the battery level; the answer arrives later as a battery_bp
                    // notification.
                    if (manager.getBp3lControl(message) != null) {
                        manager.getBp3lControl(message).getBattery();
                    }

                    // The IDPS JSON's firmwareversion is stored in
                    // AppsDeviceParameters.statusMessage; any parse failure is only printed and
                    // the connect handling continues.
                    String IDPSString = manager.getDevicesIDPS(message);
                    try {
                        JSONObject IDPSObject = new JSONObject(IDPSString);
                        String version = IDPSObject.getString("firmwareversion");
                        AppsDeviceParameters.statusMessage = version;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent().setAction("MSG_DEVICE_CONNECTED");
                    sendIntent(intent);

                    // Persists the MAC so connectSavedDevice reconnects to this meter next time,
                    // then posts DEVICE_CONNECTED.
                    onDeviceConnected(message);

                } else if (status == 2) {//断开连接
                    // The connected flag is cleared before the intent goes out, and the callback
                    // is then unregistered through disconnectDevice.
                    AppsDeviceParameters.isForeground = false;
                    Intent intent = new Intent()
                            .setAction("MSG_DEVICE_DISCONNECT");
                    sendIntent(intent);

                    disconnectDevice();

                } else if (status == 3) {//连接失败

                    // A failed connect clears the same state as a success, so a later scan hit or
                    // retry can start a new connect.
                    connecting = false;
                    AppsDeviceParameters.isMetric = false;
                    cancelTimer();
                    stopScan();

                    // Counts and prompts only when not connected. Example: the first failure gives
                    // count 1 and the dialog; the second gives 2, clears the saved MAC, resets the
                    // count to 0 and shows the dialog again, so confirming then scans instead of
                    // reusing that MAC.
                    if (!isConnected() && !AppsDeviceParameters.isForeground) {
                        reconnectCount++;
                        if (reconnectCount == 2) {
                            ShaPreferLogic.setBp3lMac(context, "");
                            reconnectCount = 0;
                        }

                        showReconnectDialog();
                    }
                }
            }
        }

        @Override
        public void onDeviceNotify(final String mac,
                                   final String deviceType, final String action, final String message) {
            // The battery value arrives as a string field and is parsed into
            // AppsDeviceParameters.measureUnit; only BP3L notifications are used.
            if ("battery_bp".equals(action)) {   //通知电量
                try {
                    JSONObject batteryObject = new JSONObject(message);
                    if (TextUtils.equals("BP3L", deviceType)) {
                        String value = batteryObject.getString("battery");
                        AppsDeviceParameters.measureUnit = Integer.parseInt(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("error_bp".equals(action)) {   //异常通知
                // The error code is sent with action MSG_BP3L_ERROR, and the same name is used as
                // its extra key.
                try {
                    JSONObject errorObject = new JSONObject(message);
                    int error = errorObject.getInt("error");
                    if (TextUtils.equals("BP3L", deviceType)) {
                        Intent intent = new Intent();
                        intent.putExtra("MSG_BP3L_ERROR", error);
                        intent.setAction("MSG_BP3L_ERROR");
                        sendIntent(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("online_pressure_bp".equals(action)) {   //实时压力值

                if (TextUtils.equals("BP3L", deviceType)) {
                    String pressure = "";
                    try {
                        JSONObject pressureObject = new JSONObject(message);
                        // The pressure string is sent as an Integer extra named MSG_BP3L_PRESSURE.
                        pressure = pressureObject.getString("pressure");  //压力值

                        Message msg = new Message();
                        msg.obj = "pressure: " + pressure;

                        Intent intent = new Intent();
                        intent.setAction("MSG_BP3L_PRESSURE");
                        intent.putExtra("MSG_BP3L_PRESSURE", Integer.valueOf(pressure));
                        sendIntent(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if ("online_pulsewave_bp".equals(action)) {   //实时脉搏波

                if (TextUtils.equals("BP3L", deviceType)) {
                    int pressure = 0;
                    String wave = "";
                    boolean heartbeat = false;
                    try {
                        JSONObject valueObject = new JSONObject(message);
                        pressure = valueObject.getInt("pressure");   //压力值
                        wave = valueObject.getString("wave");  //波形字符串
                        heartbeat = valueObject.getBoolean("heartbeat");   //是否有心跳

                        Message msg = new Message();
                        msg.obj = "pressure:" + pressure + "\n" + "wave: " + wave + "\n - heartbeat:" + heartbeat;

                        // Drops the first and last characters (the outer brackets) and keeps only
                        // the first five comma-separated numbers; e.g. [12,15,20,18,14,9] yields
                        // {12,15,20,18,14}.
                        String[] strArray = wave.substring(1, wave.length() - 1).split(",");   //截取
                        int[] mm = new int[5];
                        for (int j = 0; j < mm.length; j++) {
                            mm[j] = Integer.valueOf(strArray[j]);
                        }

                        // The intent carries pressure, heartbeat and the five-sample wave array
                        // under MSG_BP3L_MEASURE.
                        Intent intent = new Intent();
                        intent.setAction("MSG_BP3L_MEASURE");
                        intent.putExtra("pressure", pressure);
                        intent.putExtra("heartbeat", heartbeat);
                        intent.putExtra("wave", mm);
                        sendIntent(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if ("online_result_bp".equals(action)) {   //测量结果

                if (TextUtils.equals("BP3L", deviceType)) {
                    String highPressure = "";
                    String lowPressure = "";
                    boolean ahr = false;
                    String pulse = "";
                    try {
                        JSONObject resultObject = new JSONObject(message);
                        highPressure = resultObject.getString("sys");
                        lowPressure = resultObject.getString("dia");
                        ahr = resultObject.getBoolean("arrhythmia");
                        pulse = resultObject.getString("heartRate");

                        Message msg = new Message();
                        msg.obj = "highPressure: " + highPressure + "lowPressure: " + lowPressure + "ahr: " + ahr + "pulse: " + pulse;

                        // sys and dia become highPressure and lowPressure, heartRate becomes
                        // pulse, all as Integer extras, and arrhythmia is sent as ahr 1 or 0.
                        Intent intent = new Intent();
                        intent.setAction("MSG_BP3L_RESULT");
                        intent.putExtra("highPressure", Integer.valueOf(highPressure));
                        intent.putExtra("lowPressure", Integer.valueOf(lowPressure));
                        intent.putExtra("ahr", ahr ? 1 : 0);
                        intent.putExtra("pulse", Integer.valueOf(pulse));
                        sendIntent(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Synchronized with startScan; the flag check makes a second stop do nothing, so SCAN_STOPPED
     * is posted once per scan.
     */
    private synchronized void stopScan() {
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
            EventBus.getDefault().post(new BusEvent(EventType.SCAN_STOPPED));
        }
    }

    /**
     * Only cancels; the field keeps the cancelled Timer until the next startScan replaces it.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Matches advertised names containing BP3L. While connected, a match is only reported as
     * DEVICE_FOUND with its address; while disconnected, the first match calls onMessage and sets
     * connecting, so later hits are ignored until that connect ends.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] ints) {
            String name = bluetoothDevice.getName();
            String macAddress = bluetoothDevice.getAddress();

            if (isConnected()) {
                if (!TextUtils.isEmpty(name) && name.contains("BP3L")) {
                    EventBus.getDefault().post(new BusEvent(EventType.DEVICE_FOUND, macAddress));
                }
            } else {
                if (!TextUtils.isEmpty(name) && name.contains("BP3L")) {

                    if (!connecting) {
                        onMessage(macAddress);
                        connecting = true;
                    }
                }
            }
        }
    };

    /**
     * Drops the client callback and posts DEVICE_DISCONNECTED only when isSyncing is false; when
     * it is set, the disconnect comes from the isSyncing branch above or from Bp3mDevice, and no
     * event is posted.
     */
    private void disconnectDevice() {
        unregisterCallback();
        if (!AppsDeviceParameters.isSyncing) {
            EventBus.getDefault().post(new BusEvent(EventType.DEVICE_DISCONNECTED));
        }
    }

    /**
     * Hides loading, then shows the dialog only if the Activity is still alive; context is cast to
     * Activity here, so it must be one.
     */
    private void showReconnectDialog() {
        hideLoading();
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

            SimpleMessageDialog dg = new SimpleMessageDialog(context, false, context.getResources().getString(R.string.bp3l_dg_msg), 1, new DialogActionListener() {

                @Override
                public void onCancel() {
                }

                // Confirm retries through connectSavedDevice only if the BLE meter is still not
                // connected and the Activity is alive; cancel does nothing.
                @Override
                public void onConfirm() {
                    //重新连接
                    if (!AppsDeviceParameters.isForeground
                            && !((Activity) context).isFinishing()
                            && !((Activity) context).isDestroyed()) {
                        showLoading();
                        connectSavedDevice();
                    }
                }
            });
            dg.show();
        }
    }

    private void onDeviceConnected(String deviceMac) {
        hideLoading();
        ShaPreferLogic.setBp3lMac(context, deviceMac);
        EventBus.getDefault().post(new BusEvent(EventType.DEVICE_CONNECTED));
    }

    /**
     * Uses the saved MAC when there is one, and otherwise starts a scan through onStop.
     */
    public void connectSavedDevice() {

        String deviceMac = ShaPreferLogic.getBp3lMac(context);

        if (!TextUtils.isEmpty(deviceMac)) {
            onMessage(deviceMac);
        } else {
            onStop();
        }
    }

    /**
     * Starts only when not already scanning, so repeated calls do not stack LE scans or timeout
     * timers. The adapter is fetched from the BluetoothManager service each time and kept for
     * stopScan.
     */
    public synchronized void startScan() {
        if (scanning == false) {
            scanning = true;
            BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = mBluetoothManager.getAdapter();
            bluetoothAdapter.startLeScan(leScanCallback);
            startScanTimeout();
        }
    }

    /**
     * Unregisters whatever id is stored and resets it to 0, so onMessage will not unregister it
     * again.
     */
    public void unregisterCallback() {
        Logger2.d("king", "disconnect");

        manager.unRegisterClientCallback(callbackId);

        callbackId = 0;
    }
}
