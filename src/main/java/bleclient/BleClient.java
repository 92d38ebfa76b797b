// Stand-in for FastBle's BleManager (com.clj.fastble, not served by Maven Central), under the name
// the code uses (bleclient.BleClient). A plain simulated BLE host: a run or test puts devices in
// range (addDevice, with the services each advertises) and sends their notifications (notifyData);
// scan (filtered by the scan rule's MAC and services), connect, write and notify work on them, with
// callbacks on the main looper.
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
import java.util.UUID;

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
    /** The end of the scan under way (onScanFinished), or null. */
    private Runnable scanEnd;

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

    /** Takes a simulated device out of range. */
    public synchronized void removeDevice(String mac) {
        inRange.remove(mac);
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

    /** As FastBle's scan: the devices in range at once, onScanFinished when the rule's timeout ends or on cancelScan. */
    public void scan(final ScanCallback callback) {
        final List<BleDevice> found = new ArrayList<>();
        synchronized (this) {
            for (BleDevice device : inRange.values()) {
                if (matches(device)) {
                    found.add(device);
                }
            }
        }
        final long timeout = scanRule == null ? 10000L : scanRule.getScanTimeout();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                Runnable end = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (BleClient.this) {
                            if (scanEnd == this) {
                                scanEnd = null;
                            }
                        }
                        callback.onScanFinished(found);
                    }
                };
                synchronized (BleClient.this) {
                    scanEnd = end;
                }
                handler.postDelayed(end, timeout);
                for (BleDevice device : found) {
                    callback.onScanning(device);
                }
            }
        });
    }

    /** What the scan rule lets through: the rule's MAC, if any, and one of its services, if any. */
    private boolean matches(BleDevice device) {
        if (scanRule == null) {
            return true;
        }
        if (scanRule.getDeviceMac() != null && !scanRule.getDeviceMac().equals(device.getMac())) {
            return false;
        }
        if (scanRule.getServiceUuids() == null || scanRule.getServiceUuids().length == 0) {
            return true;
        }
        for (UUID uuid : scanRule.getServiceUuids()) {
            if (device.getServices().contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    public void cancelScan() {
        Runnable end;
        synchronized (this) {
            end = scanEnd;
            scanEnd = null;
        }
        if (end != null) {
            handler.removeCallbacks(end);
            handler.post(end);
        }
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

    /** As FastBle's notify: onFinish once notifications are on, onError when the device is not connected. */
    public void enableNotify(BleDevice device, String serviceUuid, String characteristicUuid,
                             final BleNotifyTask callback) {
        final boolean linked;
        synchronized (this) {
            linked = device != null && connected.containsKey(device.getMac());
            if (linked) {
                notifyTasks.put(device.getMac(), callback);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (linked) {
                    callback.onFinish();
                } else {
                    callback.onError(new Failure(102, "device not connected"));
                }
            }
        });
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
