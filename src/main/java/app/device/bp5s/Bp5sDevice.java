/*
 * Drives one BP5S blood-pressure monitor as a lazily created singleton: it connects to a saved MAC
 * address, or else runs a 15-second Bluetooth LE scan and connects to the first device whose name
 * contains BP5. One registered manager callback turns connection changes and device notifications
 * into EventBus events, broadcast Intents and updates to the static AppsDeviceParameters flags.
 * When the device reports a nonzero offline count, its offline readings are collected into
 * records. Once their number matches that count, they are written to two database tables in the
 * background and an upload timer is restarted. setContext must be given an Activity first, since
 * the dialogs cast the context to Activity.
 */
package app.device.bp5s;

import app.dialog.DialogActionListener;
import app.dialog.SimpleMessageDialog;
import app.logic.ShaPreferLogic;
import app.cloud.UploadBpTimer;
import app.util2.AppUtils;
import app.util2.MeasureRecordFactory;
import app.util2.BpLevelUtils;
import app.model3.BpRecord;
import app.database2.DatabaseManager;
import app.ble.ToastHelper;
import event.BusEvent;
import event.EventType;
import log.Logger2;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bp5sDevice extends BaseDevice {//血压
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile Bp5sDevice instance;

    private final String logTag = "Bp5SDevice";

    /**
     * Replaced on each startScanTimer and cancelled either by cancelScanTimer or by its own task
     * after it fires.
     */
    private Timer scanTimer;

    /**
     * Set only in startLeScan2, together with scanning, so stopLeScan reaches it only after it has
     * been assigned.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Zero means no callback is registered; onMessage registers only at zero and
     * unregisterCallback resets it, so this class holds at most one registration.
     */
    private int clientCallbackId = 0;

    /**
     * Filled by historicaldata_bp notifications, cleared when a nonzero offline count arrives, and
     * read by BpDataSyncTask.
     */
    public List<BpRecord> records = new ArrayList<>();

    /**
     * True between startLeScan2 and stopLeScan; stops a second scan from starting and a stop from
     * running twice.
     */
    private boolean scanning = false;

    /**
     * After a scan result has started a connect, later BP5 results are ignored until a connect
     * succeeds or fails.
     */
    private boolean deviceFound = false;

    /**
     * Sync starts only when records reaches exactly this size.
     */
    private int offlineCount; //设备离线的血压计数

    /**
     * Counts failed connects; at 2 the saved MAC is cleared, so the next attempt falls back to
     * scanning.
     */
    private int reconnectCount = 0;

    private final iHealthDevicesManager devicesManager;

    private Bp5sDevice() {

        devicesManager = iHealthDevicesManager.getInstance();

    }

    public static Bp5sDevice getInstance() {

        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both passed it from each constructing one.
        if (instance == null) {

            synchronized (Bp5sDevice.class) {

                if (instance == null) {

                    instance = new Bp5sDevice();

                }

            }

        }

        return instance;

    }

    private void startScanTimer() {

        // A fresh Timer per scan; the task cancels its own timer after its single run, so no timer
        // thread outlives the 15000 ms delay.
        final Timer timer = new Timer();

        scanTimer = timer;

        TimerTask timerTask = new TimerTask() {
            @Override

            public void run() {

                // Only a scan still running at the timeout is ended here; otherwise the task just
                // ends its timer.
                if (scanning) {
                    AppsDeviceParameters.isMetric = false;
                    hideLoading();   //隐藏加载框

                    // SCAN_TIMEOUT is posted only when nothing is connected and isVibrate, which
                    // is set true on a successful connect, is false.
                    if (!AppsDeviceParameters.isVibrate && !isConnected()) {
                        EventBus.getDefault().post(new BusEvent(EventType.SCAN_TIMEOUT));
                    }

                    stopLeScan();
                }

                timer.cancel();

            }
        };

        scanTimer.schedule(timerTask, 15000);

    }

    private void stopLeScan() {

        if (scanning) {

            // Cleared before stopping, so a later call is a no-op.
            scanning = false;

            bluetoothAdapter.stopLeScan(scanCallback);

            EventBus.getDefault().post(new BusEvent(EventType.SCAN_STOPPED));

        }

    }

    private void cancelScanTimer() {

        if (scanTimer != null) {

            scanTimer.cancel();

        }

    }

    private void onDisconnected() {

        // Resets clientCallbackId, so the next onMessage registers the callback again.
        unregisterCallback();

        if (AppsDeviceParameters.isSyncing != true) {

            EventBus.getDefault().post(new BusEvent(EventType.DISCONNECTED));

        } else {

            EventBus.getDefault().post(new BusEvent(EventType.DISCONNECTED_DURING_SYNC));

        }

    }

    private void onConnected(String mDeviceMac) {

        hideLoading();

        // Saving the MAC lets connectSavedDevice connect directly next time instead of scanning.
        ShaPreferLogic.setBp5sMac(context, mDeviceMac);

        EventBus.getDefault().post(new BusEvent(EventType.CONNECTED));

    }

    /**
     * 自定义弹框，提示是否重连
     */
    private void showReconnectDialog() {

        hideLoading();

        // The context is cast to Activity, so it must be one; the dialog is skipped while that
        // Activity is finishing or destroyed.
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

            new SimpleMessageDialog(context, false, context.getResources().getString(R.string.Reconnect), 1, new DialogActionListener() {
                @Override
                public void onConfirm() {

                    // Reconnects only if no connection came up while the dialog was open, and
                    // checks the Activity again because it may have closed in the meantime.
                    if (!AppsDeviceParameters.isVibrate) {

                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

                            showLoading();

                            connectSavedDevice();

                        }

                    }

                }

                @Override
                public void onCancel() {

                }
            }).show();

        }

    }

    /**
     * iHealthDeviceCallback
     */
    private final iHealthDevicesCallback connectCallback = new iHealthDevicesCallback() {

        @Override
        public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {//连接状态

            // Events for any other device type are ignored.
            if (!TextUtils.equals("BP5S", deviceType)) {

                return;

            }

            if (status == 1) {//连接成功

                // A device has answered, so the scan and its timer stop; resetting deviceFound
                // lets a later scan connect again.
                deviceFound = false;
                AppsDeviceParameters.isMetric = false;
                cancelScanTimer();
                stopLeScan();

                // After this disconnect, the rest of the connected handling below is skipped.
                if (AppsDeviceParameters.isSyncing == true) {

                    devicesManager.getBp5sControl(mac).disconnect();
                    hideLoading();
                    return;

                }
                // These static flags mark the session as connected; while isVibrate is true,
                // scan-timeout events, reconnect dialogs and reconnects on confirm are suppressed.
                AppsDeviceParameters.userName = mac;
                AppsDeviceParameters.isLoggedIn = true;
                AppsDeviceParameters.isVibrate = true;
                // A success restarts the failure count that would clear the saved MAC.
                reconnectCount = 0;
                devicesManager.getBp5sControl(mac).getBattery();

                try {

                    // The try lets a failure here still reach the firmware read and the device-on
                    // broadcast below.
                    devicesManager.getBp5sControl(mac).getFunctionInfo();

                } catch (Exception e) {

                    e.printStackTrace();

                }

                // The firmwareversion field of the IDPS JSON is kept in
                // AppsDeviceParameters.deviceMac for the later cloud version check; a parse
                // failure keeps the previous value.
                String macAddressIDPS = iHealthDevicesManager.getInstance().getDevicesIDPS(mac);

                try {

                    JSONObject jsonObjectIDPS = new JSONObject(macAddressIDPS);
                    AppsDeviceParameters.deviceMac = jsonObjectIDPS.getString("firmwareversion");

                } catch (Exception e) {

                    e.printStackTrace();

                }

                // device-on is broadcast before onConnected hides the loader, saves the MAC and
                // posts CONNECTED.
                sendIntent(new Intent().setAction("device-on"));
                onConnected(mac);

            } else if (status == 2){//断开连接

                // Clearing isVibrate re-enables the scan-timeout event and the reconnect dialog.
                AppsDeviceParameters.isVibrate = false;

                sendIntent(new Intent().setAction("device-off"));
                onDisconnected();

            } else if (status == 3) {//连接失败

                sendIntent(new Intent().setAction("MSG_BLE_BP5S_CONNECT_FAILED"));

                deviceFound = false;
                AppsDeviceParameters.isMetric = false;

                cancelScanTimer();  //取消扫描定时器

                stopLeScan();

                // A failure while connected or with isVibrate set only stops scanning; otherwise
                // the user is asked to reconnect.
                if (!isConnected() && !AppsDeviceParameters.isVibrate) {//血压计未连接

                    // Example: the first failure sets the count to 1 and keeps the MAC; the second
                    // reaches 2, clears the MAC and resets the count to 0, so a confirm then finds
                    // no MAC and scans.
                    reconnectCount += 1;

                    if (reconnectCount == 2) {

                        ShaPreferLogic.setBp5sMac(context, "");

                        reconnectCount = 0;

                    }

                    showReconnectDialog();//显示重连框

                }

            }

        }

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {//部分设备数据通知

            // Each action carries a JSON message; on a parse error the stack trace is printed and
            // the notification is dropped.
            if ("battery_bp".equals(action)) {//收到血压计电池电量信息

                try {

                    JSONObject jsonObjectBattery = new JSONObject(message);

                    if (TextUtils.equals("BP5S", deviceType)) {

                        // The battery field arrives as a string and is parsed into
                        // AppsDeviceParameters.connectionState.
                        AppsDeviceParameters.connectionState = Integer.parseInt(jsonObjectBattery.getString("battery"));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            } else if ("historicaldata_bp".equals(action)) {//收到血压计历史数据

                try {

                    JSONObject jsonObjectHistoricalData = new JSONObject(message);

                    Log.e("jdoe", jsonObjectHistoricalData.toString());

                    // Notifications without a data array are ignored.
                    if (jsonObjectHistoricalData.has("data")) {

                        JSONArray bpData = jsonObjectHistoricalData.getJSONArray("data");

                        for (int i = 0; i < bpData.length(); i++) {

                            JSONObject data = bpData.getJSONObject(i);

                            Log.e("jdoe", data.toString());

                            long time = AppUtils.dateTimeStrToSecondsOrNow(data.getString("time"));
                            String sys = data.getString("sys");
                            String dia = data.getString("dia");
                            String heartRate = data.getString("heartRate");

                            boolean haveIhb = data.getBoolean("flag_have_ihb");

                            // Gives each record collected since "offlinenum" a distinct serial, e.g.
                            // now = 1000 with three records gives 1000, 1001, 1002.
                            long serialNo = AppUtils.nowSeconds() + records.size();

                            BpRecord bpRecord = MeasureRecordFactory.buildRecord(time, serialNo, Integer.parseInt(sys), Integer.parseInt(dia), "", haveIhb, Integer.parseInt(heartRate), context);

                            records.add(bpRecord);

                        }

                        Logger2.d(logTag, "\u5f00\u59cb\u540c\u6b65\u6570\u636e\u4efb\u52a1\u3002");

                        // Records can arrive over several notifications, and the sync waits until
                        // their total equals offlineCount; with a count of 5 and batches of 3 and
                        // 2, it starts only after the second batch.
                        if (bpData.length() > 0) {

                            if (records.size() == offlineCount) {

                                EventBus.getDefault().post(new BusEvent(EventType.SYNC_STARTED));

                                // The task writes on a background thread after this returns, and
                                // deleteMemoryData is sent right after it starts, not after the
                                // database writes finish.
                                new BpDataSyncTask().execute();//同步数据任务

                                devicesManager.getBp5sControl(mac).deleteMemoryData();//删除离线数据

                            }

                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            } else if ("offlinenum".equals(action)) {//血压离线数据

                JSONObject jsonObjectOfflineNum;

                try {

                    jsonObjectOfflineNum = new JSONObject(message);
                    // A nonzero count clears records before offline data is requested, so the size
                    // check in historicaldata_bp counts only this batch.
                    offlineCount = Integer.parseInt(jsonObjectOfflineNum.getString("offlinenum"));
                    if (offlineCount != 0) {

                        records.clear();

                        // When the manager has no control for this MAC, nothing is requested and
                        // records stays empty.
                        if (devicesManager.getBp5sControl(mac) != null) {

                            devicesManager.getBp5sControl(mac).getOfflineData();

                        }

                    } else {

                        EventBus.getDefault().post(new BusEvent(EventType.NO_OFFLINE_DATA));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            } else if ("action.device.cloud.firmware_version".equals(action)) {

                try {

                    Logger2.d("jdoe", "\u4e91\u7aef\u6570\u636e=" + message);

                    JSONObject jsonObject = new JSONObject(message);

                    String latestVersion = jsonObject.optString("up.device.cloud.firmware.version");

                    Intent intent = new Intent();

                    intent.setAction("MSG_BLE_BP5S_UPDATE_RESULT");

                    // The firmware stored at connect is compared with the cloud's
                    // up.device.cloud.firmware.version; the cloud JSON is forwarded only when an
                    // update is needed.
                    if (BpLevelUtils.compareVersion(AppsDeviceParameters.deviceMac, latestVersion) >= 0) {

                        intent.putExtra("PARAMETER_INTENT_UPDATE_NEED", 1);

                    } else {

                        intent.putExtra("PARAMETER_INTENT_UPDATE_NEED", 0);//0:需要升级，1:最新版本
                        intent.putExtra("PARAMETER_INTENT_BLE_BP5S_INFO_JSON", message);

                    }

                    sendIntent(intent);

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            } else if ("action.up.download.completed".equals(action)) {

                // Download-complete, progress, finish and error notifications are relayed as
                // broadcasts; progress reuses the PARAMETER_INTENT_UPDATE_NEED extra for its
                // value.
                Intent intent = new Intent();
                intent.setAction("MSG_BLE_BP5S_UPDATE_DOWNLOAD_COMPLTET");
                sendIntent(intent);

            } else if ("com.device.up.progress".equals(action)) {

                try {

                    JSONObject jsonObjectProgress = new JSONObject(message);
                    int progress = jsonObjectProgress.getInt("progress");

                    Intent intent = new Intent();
                    intent.setAction("MSG_BLE_BP5S_UPDATE_PROGRESS");
                    intent.putExtra("PARAMETER_INTENT_UPDATE_NEED", progress);

                    sendIntent(intent);

                } catch (Exception e) {

                    e.printStackTrace();

                }


            } else if ("device.finish.up.flag".equals(action)) {

                Intent intent = new Intent();
                intent.setAction("MSG_BLE_BP5S_UPDATE_FINISH");
                sendIntent(intent);

            } else if ("action.device.error".equals(action)) {//升级状态错误通知

                try {

                    JSONObject jsonObject = new JSONObject(message);
                    // getInt throws when device.up.error is missing, so no broadcast is sent in
                    // that case.
                    int deviceUpError = jsonObject.getInt("device.up.error");

                    Intent intent = new Intent();
                    intent.setAction("MSG_BLE_BP5S_UPDATE_DEVICE_UP_ERROR");
                    intent.putExtra("MSG_BLE_BP5S_UPDATE_DEVICE_UP_ERROR", deviceUpError);

                    sendIntent(intent);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        }

    };

    /**
     * 取消注册连接回调
     */
    public void unregisterCallback() {

        // Resetting the id lets onMessage register again on the next connect.
        devicesManager.unRegisterClientCallback(clientCallbackId);

        clientCallbackId = 0;

    }

    /**
     * 自动连接已保存的设备，没有则开始扫描
     */
    public void connectSavedDevice() {

        String macFromPrefs = ShaPreferLogic.getBp5sMac(context);

        // With a saved MAC it connects directly; without one it reaches a Bluetooth LE scan
        // through onStop.
        if (!TextUtils.isEmpty(macFromPrefs)) {
            onMessage(macFromPrefs);
        } else {
            onStop();
        }

    }

    /**
     * 启动血压监测设备扫描
     */
    public void startLeScan2() {

        // Because of this guard, repeated calls start neither a second scan nor a second timer.
        if (!scanning) {

            scanning = true;

            // The adapter comes from the current context on each start; results go to
            // scanCallback, and the timer ends the scan after 15 s if nothing has connected.
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            bluetoothAdapter = bluetoothManager.getAdapter();

            bluetoothAdapter.startLeScan(scanCallback);

            startScanTimer();

        }

    }

    /**
     * 使用iHealthDevicesManager连接设备，注册回调，以设备的MAC连接
     *
     * @param mac 设备的MAC地址
     */
    @Override
    public void onMessage(String mac) {

        try {

            // If getContext throws, the manager is initialized with the application context before
            // use.
            devicesManager.getContext();

        } catch (Exception e) {

            iHealthDevicesManager.getInstance().init((Application) context.getApplicationContext(), 2, 2);

        }

        // While connected, isMetric acts as a busy flag: a repeat call shows a toast and returns;
        // otherwise the flag is set and the connect goes ahead.
        if (isConnected()) {
            if (AppsDeviceParameters.isMetric) {

                ToastHelper.showToast(context.getResources().getString(R.string.drop_too_fast));

                return;

            } else {

                AppsDeviceParameters.isMetric = true;

            }

        }

        if (clientCallbackId == 0) {

            clientCallbackId = devicesManager.registerClientCallback(connectCallback);//注册回调

        }

        // Colons are removed, so 00:11:22:33:44:55 becomes 001122334455, before the connect as
        // BP5S.
        String macDefaulted = mac.replace(":", "");

        devicesManager.connectDevice("", macDefaulted, "BP5S");//开始连接

    }

    @Override
    public void onStart() {

        // isMetric stays set until a connect succeeds or fails or the scan times out, so a start
        // during that time only shows a toast.
        if (AppsDeviceParameters.isMetric) {

            ToastHelper.showToast(context.getResources().getString(R.string.drop_too_fast));

            return;

        }

        // The flag is set here only when nothing is connected; when a device is connected,
        // onMessage sets it instead.
        AppsDeviceParameters.isMetric = !isConnected();

        showLoading();

        connectSavedDevice();

    }

    @Override
    public void onError() {

        // The timer is cancelled first, so its task cannot run after the scan is stopped here.
        cancelScanTimer();
        stopLeScan();

    }

    @Override
    public void onStop() {

        // Starts a Bluetooth LE scan; connectSavedDevice relies on this when no MAC is saved.
        startLeScan2();

    }

    /**
     * 设备扫描返回
     * <p>
     * 在该回调中对设备进行过滤，得到用户所需要的设备
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rsi, byte[] scanRecord) {

            String deviceName = device.getName();
            String deviceAddress = device.getAddress();

            // While connected, matching devices are only reported as DEVICE_FOUND with their
            // address, and no connect is made.
            if (isConnected()) {//血压是否已经连接上

                if (!TextUtils.isEmpty(deviceName)) {

                    if (deviceName.contains("BP5")) {//血压检测器是否为Bp5s血压计

                        EventBus.getDefault().post(new BusEvent(EventType.DEVICE_FOUND, deviceAddress));

                    }

                }

                return;

            }

            if (TextUtils.isEmpty(deviceName)) {

                return;

            } else {

                // Only the first BP5-named result connects; deviceFound holds off the rest until
                // the connect succeeds or fails.
                if (deviceName.contains("BP5") && !deviceFound) {

                    onMessage(deviceAddress);

                    deviceFound = true;

                }

            }

        }

    };

    private class BpDataSyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            Logger2.d(logTag, "\u540c\u6b65\u6570\u636e\u4e2d\u3002");
            // Each record goes into both TB_BPResult and TB_BPResult_up, with the shared records
            // list read from the background thread.
            for (int i = 0; i < records.size(); i++) {
                BpRecord record = records.get(i);
                DatabaseManager manager = DatabaseManager.getInstance(context);

                manager.insertRecord("TB_BPResult", record);
                manager.insertRecord("TB_BPResult_up", record);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Logger2.d(logTag, "\u540c\u6b65\u6570\u636e\u5b8c\u6210\uff0c\u5220\u9664\u6570\u636e");

            UploadBpTimer.getInstance().stopTimer();
            // The upload timer is restarted only after all inserts have finished, and it is
            // stopped first so startTimer begins from a stopped state.
            UploadBpTimer.getInstance().startTimer(context);

        }
    }


}
