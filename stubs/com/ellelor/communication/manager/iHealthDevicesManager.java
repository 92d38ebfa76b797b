// Stand-in for the vendor device SDK entry iHealthDevicesManager (com.ellelor.communication.manager),
// not served by any registry. A plain simulated device host: a run or test adds the cuffs it wants
// (addDevice), and discovery, connect, the controls and their notifications work on them; callbacks
// arrive on the main looper as the SDK delivers them. A connected BP3L/BP3M control measures as
// SimulatedBpControl says (setResult or setError, then the app's startMeasure); a BP5S control holds
// the stored readings a test gives it (Bp5sControl.addOfflineRecord).
package com.ellelor.communication.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.control.Bp3lControl;
import com.ellelor.communication.control.Bp3mControl;
import com.ellelor.communication.control.Bp5sControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class iHealthDevicesManager {
    private static iHealthDevicesManager instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, iHealthDevicesCallback> callbacks = new LinkedHashMap<>();
    private int nextCallbackId = 1;
    /** The simulated devices in range, by MAC: type and IDPS JSON. */
    private final Map<String, String> deviceTypes = new LinkedHashMap<>();
    private final Map<String, String> deviceIdps = new HashMap<>();
    private final Map<String, Object> connected = new HashMap<>();

    public static synchronized iHealthDevicesManager getInstance() {
        if (instance == null) {
            instance = new iHealthDevicesManager();
        }
        return instance;
    }

    public void init(Application application, int logLevel, int cacheLevel) {
        this.context = application;
    }

    /** Throws while init has not run, as the SDK does. */
    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("iHealthDevicesManager not initialised");
        }
        return context;
    }

    public synchronized int registerClientCallback(iHealthDevicesCallback callback) {
        int id = nextCallbackId++;
        callbacks.put(id, callback);
        return id;
    }

    public synchronized void unRegisterClientCallback(int id) {
        callbacks.remove(id);
    }

    /** Puts a simulated device in range (type BP3L, BP3M or BP5S). */
    public synchronized void addDevice(String mac, String type, String idpsJson) {
        deviceTypes.put(mac, type);
        deviceIdps.put(mac, idpsJson);
    }

    public synchronized void removeDevice(String mac) {
        if (connected.containsKey(mac)) {
            disconnect(mac);
        }
        deviceTypes.remove(mac);
    }

    public void startDiscovery(DiscoveryTypeEnum type) {
        for (Map.Entry<String, String> e : new ArrayList<>(deviceTypes.entrySet())) {
            if (type == null || type.name().equals(e.getValue())) {
                final String mac = e.getKey();
                final String deviceType = e.getValue();
                for (final iHealthDevicesCallback cb : callbackList()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onScanDevice(mac, deviceType, -50);
                        }
                    });
                }
            }
        }
    }

    public void stopDiscovery() {
    }

    public synchronized boolean connectDevice(String userName, String mac, String type) {
        boolean found = type != null && type.equals(deviceTypes.get(mac));
        if (found && !connected.containsKey(mac)) {
            if ("BP5S".equals(type)) {
                connected.put(mac, new Bp5sControl(this, mac, type));
            } else if ("BP3L".equals(type)) {
                connected.put(mac, new Bp3lControl(this, mac, type));
            } else {
                connected.put(mac, new Bp3mControl(this, mac, type));
            }
        }
        postState(mac, type, found ? 1 : 3);
        return found;
    }

    /** Called by the controls' disconnect. */
    public synchronized void disconnect(String mac) {
        if (connected.remove(mac) != null) {
            postState(mac, deviceTypes.get(mac), 2);
        }
    }

    public synchronized String getDevicesIDPS(String mac) {
        String idps = deviceIdps.get(mac);
        return idps != null ? idps : "";
    }

    public synchronized Bp5sControl getBp5sControl(String mac) {
        Object control = connected.get(mac);
        return control instanceof Bp5sControl ? (Bp5sControl) control : null;
    }

    public synchronized Bp3lControl getBp3lControl(String mac) {
        Object control = connected.get(mac);
        return control instanceof Bp3lControl ? (Bp3lControl) control : null;
    }

    public synchronized Bp3mControl getBp3mControl(String mac) {
        Object control = connected.get(mac);
        return control instanceof Bp3mControl ? (Bp3mControl) control : null;
    }

    /** Delivers a device message to every registered callback (used by the controls and by tests). */
    public void notifyDevice(final String mac, final String type, final String action, final String message) {
        for (final iHealthDevicesCallback cb : callbackList()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onDeviceNotify(mac, type, action, message);
                }
            });
        }
    }

    private void postState(final String mac, final String type, final int status) {
        for (final iHealthDevicesCallback cb : callbackList()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onDeviceConnectionStateChange(mac, type, status, 0);
                }
            });
        }
    }

    private synchronized List<iHealthDevicesCallback> callbackList() {
        return new ArrayList<>(callbacks.values());
    }
}
