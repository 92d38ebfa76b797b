// Stand-in for FastBle's BleManager (com.clj.fastble, not served by Maven Central), under the name
// the code uses (bleclient.BleClient). A plain simulated BLE host: a run or test puts devices in
// range (addDevice) and sends their notifications (notifyData); scan, connect, write and notify
// work on them, with callbacks on the main looper.
package bleclient;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ble.exception.BleException;
import ble.BleGattCallback;
import ble.BleLongWriteTask;
import ble.BleNotifyTask;
import ble.ScanCallback;
import scan.ScanRule;

public class BleClient {
    private static BleClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private ScanRule scanRule;
    private final Map<String, BleDevice> inRange = new LinkedHashMap<>();
    private final Map<String, BleGattCallback> connected = new HashMap<>();
    private final Map<String, BleNotifyTask> notifyTasks = new HashMap<>();
    /** What was written to each device, in order (a test reads it). */
    public final List<byte[]> written = new ArrayList<>();
    private boolean bluetoothEnabled = true;

    private static class Failure extends BleException {
        Failure(int code, String description) {
            super(code, description);
        }
    }

    public static synchronized BleClient getInstance() {
        if (instance == null) {
            instance = new BleClient();
        }
        return instance;
    }

    public void init(Application application) {
        this.context = application;
    }

    public BleClient enableLog(boolean enable) {
        return this;
    }

    public BleClient setReconnectCount(int count, long intervalMillis) {
        return this;
    }

    public BleClient setConnectTimeout(long timeoutMillis) {
        return this;
    }

    public BleClient setMaxConnectCount(int count) {
        return this;
    }

    public BleClient setOperateTimeout(int timeoutMillis) {
        return this;
    }

    public void initScanRule(ScanRule rule) {
        this.scanRule = rule;
    }

    /** Puts a simulated device in range. */
    public synchronized void addDevice(BleDevice device) {
        inRange.put(device.getMac(), device);
    }

    public void setBluetoothEnabled(boolean enabled) {
        bluetoothEnabled = enabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public boolean isSupportBle() {
        return true;
    }

    public void scan(final ScanCallback callback) {
        final List<BleDevice> found = new ArrayList<>();
        synchronized (this) {
            for (BleDevice device : inRange.values()) {
                if (scanRule == null || scanRule.getDeviceMac() == null || scanRule.getDeviceMac().equals(device.getMac())) {
                    found.add(device);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                for (BleDevice device : found) {
                    callback.onScanning(device);
                }
                callback.onScanFinished(found);
            }
        });
    }

    public void cancelScan() {
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        final boolean known;
        synchronized (this) {
            known = inRange.containsKey(device.getMac());
            if (known) {
                connected.put(device.getMac(), callback);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                if (known) {
                    callback.onConnectSuccess(device, null, 0);
                } else {
                    callback.onConnectFailure(device, new Failure(100, "device not in range"));
                }
            }
        });
    }

    public void disconnect(final BleDevice device) {
        final BleGattCallback callback;
        synchronized (this) {
            callback = connected.remove(device.getMac());
            notifyTasks.remove(device.getMac());
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisConnected(true, device, null, 0);
                }
            });
        }
    }

    public void disconnectAll() {
        List<BleDevice> devices = new ArrayList<>();
        synchronized (this) {
            for (String mac : connected.keySet()) {
                devices.add(inRange.containsKey(mac) ? inRange.get(mac) : new BleDevice(mac, "", 0));
            }
        }
        for (BleDevice device : devices) {
            disconnect(device);
        }
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, final byte[] data,
                      final BleLongWriteTask callback) {
        synchronized (this) {
            written.add(data);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleData(data.length, data.length, data);
            }
        });
    }

    public synchronized void enableNotify(BleDevice device, String serviceUuid, String characteristicUuid,
                                          BleNotifyTask callback) {
        notifyTasks.put(device.getMac(), callback);
    }

    public synchronized void stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        notifyTasks.remove(device.getMac());
    }

    /** Sends a notification of a simulated device to the app, as the device would. */
    public void notifyData(String mac, final byte[] data) {
        final BleNotifyTask task;
        synchronized (this) {
            task = notifyTasks.get(mac);
        }
        if (task != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.handleData(data);
                }
            });
        }
    }
}
