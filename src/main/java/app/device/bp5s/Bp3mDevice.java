/*
 * Handles a wired BP3M blood-pressure meter through a singleton that finds it through the device
 * manager's discovery rather than an LE scan. onStart registers connectionCallback once and starts
 * discovery when a USB service exists, and each BP3M scan result calls onMessage, which asks the
 * manager to connect. On connection, the callback marks the shared AppsDeviceParameters as
 * syncing, disconnects any BP3L or BP5S BLE meter and the BleManager link, opens the menu screen
 * unless ActivityMode.currentMode is 1, and posts connection events. Notifications are turned into
 * the same intents the BP3L handler sends.
 */
package app.device.bp5s;

import app.ble.BleManager;
import app.ble.ToastHelper;
import app.util2.ActivityMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

import org.greenrobot.eventbus.EventBus;
import event.BusEvent;
import event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

public class Bp3mDevice extends BaseDevice {

    private final String deviceTag = "Bp3MDevice";
    /**
     * Set once by onStart and never reset here, so later starts only restart discovery.
     */
    private int callbackId = 0;
    private final iHealthDevicesManager manager;
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    private volatile static Bp3mDevice instance;

    public static Bp3mDevice getInstance() {
        if (instance == null) {
            synchronized (Bp3mDevice.class) {
                if (instance == null) {
                    instance = new Bp3mDevice();
                }
            }
        }
        return instance;
    }

    private Bp3mDevice() {
        manager = iHealthDevicesManager.getInstance();
    }

    @Override
    public void onStart() {
        // Registering only while the id is 0 keeps a single callback registration across repeated
        // starts.
        if (callbackId == 0) {
            callbackId = manager.registerClientCallback(connectionCallback);
        }
        startDiscovery2();
    }

    @Override
    public void onMessage(String macAddress) {
        try {
            // Any exception from the connect becomes a toast posted through runOnUiThread, so it
            // is shown on the main thread whichever thread made the call; context must be an
            // Activity.
            manager.connectDevice("", macAddress, "BP3M");
        } catch (Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast("连接失败，请重新插入血压计");
                }
            });
        }
    }

    /**
     * Nothing to stop here; discovery is stopped in onConnected and onDisconnect.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onError() {

    }

    private final iHealthDevicesCallback connectionCallback = new iHealthDevicesCallback() {
        @Override
        public void onScanDevice(String mac, String deviceType, int rssi) {
            // Every BP3M discovery result starts a connect with the reported address.
            if (TextUtils.equals("BP3M", deviceType)) {
                onMessage(mac);
            }
        }

        @Override
        public void onDeviceConnectionStateChange(final String mac, String deviceType, int status, int errorID) {
            if (TextUtils.equals("BP3M", deviceType)) {
                // Status 1 is handled as a connection, 2 as a disconnect, 3 as a failure and 4 as
                // a reconnect attempt, each with a toast; other values are ignored.
                if (status == 1) {   //连接成功
                    ToastHelper.showToast("usb 连接成功");

                    AppsDeviceParameters.isLoggedIn = true;
                    // While isSyncing is true, Bp3lDevice drops any BLE connection it makes and
                    // posts no DEVICE_DISCONNECTED event.
                    AppsDeviceParameters.isSyncing = true;
                    // The MAC is kept in AppsDeviceParameters.accountName and read back below for
                    // the battery request.
                    AppsDeviceParameters.accountName = mac;
                    ((AppsDeviceParameters) context.getApplicationContext()).setBp3mControl(manager.getBp3mControl(mac));

                    //断开BLE蓝牙的血压计
                    if (AppsDeviceParameters.isForeground) {
                        // accountToken holds the BP3L MAC saved by Bp3lDevice, and isForeground is
                        // that meter's connected flag.
                        if (manager.getBp3lControl(AppsDeviceParameters.accountToken) != null) {
                            manager.getBp3lControl(AppsDeviceParameters.accountToken).disconnect();
                        }
                    }

                    //断开BLE蓝牙的血压计
                    if (AppsDeviceParameters.isVibrate) {
                        // The same is done for a BP5S meter, whose MAC is read from
                        // AppsDeviceParameters.userName when isVibrate is set.
                        if (manager.getBp5sControl(AppsDeviceParameters.userName) != null) {
                            manager.getBp5sControl(AppsDeviceParameters.userName).disconnect();
                        }
                    }

                    // Also drops the BleManager link when AppsDeviceParameters.isSupported is
                    // true, so no wireless link stays open next to the wired meter.
                    if (AppsDeviceParameters.isSupported)
                        BleManager.getInstance((Activity) context).disconnect2();

                    // Opens Act_Menu unless ActivityMode.currentMode is already 1.
                    if (ActivityMode.currentMode != 1) {
                        Intent intent = new Intent(context, Act_Menu.class);
                        context.startActivity(intent);
                    }

                    // Requests the battery level; the reply arrives as a battery_bp notification.
                    if (manager.getBp3mControl(AppsDeviceParameters.accountName) != null)
                        manager.getBp3mControl(AppsDeviceParameters.accountName).getBattery();

                    // The firmware version goes to AppsDeviceParameters.region; failures are
                    // printed and ignored.
                    String IDPSString = iHealthDevicesManager.getInstance().getDevicesIDPS(mac);
                    try {
                        JSONObject IDPSObject = new JSONObject(IDPSString);
                        String version = IDPSObject.getString("firmwareversion");
                        AppsDeviceParameters.region = version;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    onConnected();

                } else if (status == 2) {
                    // Clearing isSyncing lets Bp3lDevice keep BLE connections again.
                    AppsDeviceParameters.isSyncing = false;
                    try {
                        // The toast is wrapped so a failure to show it does not stop onDisconnect
                        // from running.
                        ToastHelper.showToast("usb 断开");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onDisconnect();

                } else if (status == 3) {
                    ToastHelper.showToast("usb 连接失败");
                } else if (status == 4) {
                    ToastHelper.showToast("usb 重新连接中");
                }
            }
        }

        @Override
        public void onDeviceNotify(String mac,
                                   String deviceType, String action, String message) {
            if ("battery_bp".equals(action)) {   //通知电量
                try {
                    JSONObject batteryObject = new JSONObject(message);
                    if (TextUtils.equals("BP3M", deviceType)) {
                        String value = batteryObject.getString("battery");
                        // The battery level for this meter goes to
                        // AppsDeviceParameters.displayUnit, kept apart from the BP3L value.
                        AppsDeviceParameters.displayUnit = Integer.parseInt(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("error_bp".equals(action)) {   //异常通知
                try {
                    JSONObject errorObject = new JSONObject(message);
                    int error = errorObject.getInt("error");
                    if (TextUtils.equals("BP3M", deviceType)) {
                        Intent intent = new Intent();
                        // Error, pressure, wave and result intents reuse the MSG_BP3L actions and
                        // extras, so one receiver serves both meters.
                        intent.putExtra("MSG_BP3L_ERROR", error);
                        intent.setAction("MSG_BP3L_ERROR");
                        sendIntent(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("online_pressure_bp".equals(action)) {   //实时压力值

                if (TextUtils.equals("BP3M", deviceType)) {
                    String pressure = "";
                    try {
                        JSONObject pressureObject = new JSONObject(message);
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

                if (TextUtils.equals("BP3M", deviceType)) {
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

                        // Parses the same way as the BP3L path: the outer brackets are removed and
                        // the first five numbers kept, e.g. [3,7,10,8,5,2] gives {3,7,10,8,5}.
                        String[] strArray = wave.substring(1, wave.length() - 1).split(",");   //截取
                        int[] mm = new int[5];
                        for (int j = 0; j < mm.length; j++) {
                            mm[j] = Integer.valueOf(strArray[j]);
                        }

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

                if (TextUtils.equals("BP3M", deviceType)) {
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

                        // Values are converted with Integer.valueOf, and ahr is sent as 1 or 0.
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
     * Stops discovery, then posts DEVICE_DISCONNECTED only if neither the BP3L flag nor the BP5S
     * flag shows a wireless meter connected.
     */
    private void onDisconnect() {
        manager.stopDiscovery();
        if (!AppsDeviceParameters.isForeground && !AppsDeviceParameters.isVibrate) {
            EventBus.getDefault().post(new BusEvent(EventType.DEVICE_DISCONNECTED));
        }
    }

    /**
     * Stops discovery once connected, then posts both the general and the USB-specific connected
     * events.
     */
    private void onConnected() {
        manager.stopDiscovery();

        EventBus.getDefault().post(new BusEvent(EventType.DEVICE_CONNECTED));
        EventBus.getDefault().post(new BusEvent(EventType.USB_DEVICE_CONNECTED));
    }

    /**
     * Starts discovery only when the USB system service is available; exceptions from the manager
     * are printed and not rethrown.
     */
    public void startDiscovery2() {
        if (context.getSystemService(Context.USB_SERVICE) != null) {
            try {
                iHealthDevicesManager.getInstance().startDiscovery(Bp3mDevice.discoveryTypeOf("BP3M"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search by enum constant name; returns null when no constant's name equals the
     * argument exactly.
     */
    public static DiscoveryTypeEnum discoveryTypeOf(String name) {
        for (DiscoveryTypeEnum discoveryTypeEnum : DiscoveryTypeEnum.values()) {
            if (name.equals(discoveryTypeEnum.name())) {
                return discoveryTypeEnum;
            }
        }
        return null;
    }
}
