// Stand-in for com.miot.api.DeviceManager of the Xiaomi smart-home (MIoT) SDK. In-memory: a run or test adds the
// devices the host knows (add: model, did, name, MAC and property values; whether the phone's Wi-Fi sees it and
// whether the account has it), deviceLogs (device event logs) and smarthomeResponses (answer per smart-home API
// path); the calls answer from them at once. As the SDK does, a device is handed out as the class the app
// registered for its model at start (MiotManager.addModel / addDeviceType); a model nobody registered is not found.
package com.miot.api;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.ConnectionType;
import com.miot.common.device.Device;
import com.miot.common.device.DeviceType;
import com.miot.common.device.DiscoveryType;
import com.miot.common.device.Service;
import com.miot.common.devicelog.DeviceLog;
import com.miot.common.devicelog.DeviceLogQueryParams;
import com.miot.common.exception.MiotException;
import com.miot.common.model.DeviceModel;
import com.miot.common.property.Property;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager {
    public static final int ERROR_NOT_FOUND = -1;

    public final List<Known> known = new CopyOnWriteArrayList<>();
    public final List<DeviceLog> deviceLogs = new CopyOnWriteArrayList<>();
    public final Map<String, String> smarthomeResponses = new ConcurrentHashMap<>();
    private boolean scanning;

    public interface DeviceHandler {
        void onSucceed(List<AbstractDevice> devices);

        void onFailed(int errorCode, String errorMessage);
    }

    /** A device the host knows, as a run gives it. */
    public static class Known {
        public final String model;
        public final String did;
        public final String name;
        public final String mac;
        /** Values by property name (a legacy model's service) or by "siid.piid" (a spec model). */
        public final Map<String, Object> properties = new LinkedHashMap<>();
        /** The phone's Wi-Fi sees it (a scan finds it); the account has it (bound: the remote lists hold it). */
        public boolean onLan = true;
        public boolean bound;
        Device device;
        com.mi.iot.common.instance.Device specDevice;

        Known(String model, String did, String name, String mac) {
            this.model = model;
            this.did = did;
            this.name = name;
            this.mac = mac;
        }
    }

    /** A device the host knows from now on (on the phone's Wi-Fi, not bound); put its property values in. */
    public Known add(String model, String did, String name, String mac) {
        Known k = new Known(model, did, name, mac);
        known.add(k);
        return k;
    }

    public Known find(String did) {
        for (Known k : known) {
            if (k.did.equals(did)) return k;
        }
        return null;
    }

    /** The device as its model's registered class wraps it, or null for a model nobody registered or that it refuses. */
    AbstractDevice build(Known k) {
        DeviceModel model = null;
        for (DeviceModel m : MiotManager.getInstance().models) {
            if (m.getModel().equals(k.model)) model = m;
        }
        if (model == null) return null;
        if (k.device == null) {
            // The SDK reads the type and services from the model's description file; this stand-in takes the
            // services from the class's SERVICE_ URNs ("urn:schemas-mi-com:service:<class type>:<sub type>Service:1").
            List<String> urns = new ArrayList<>();
            for (Field f : model.getDeviceClass() == null ? new Field[0] : model.getDeviceClass().getFields()) {
                try {
                    if (Modifier.isStatic(f.getModifiers()) && f.getName().startsWith("SERVICE_")) urns.add((String) f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            String[] urn = (urns.isEmpty() ? "urn::::Service" : urns.get(0)).split(":");
            k.device = new Device(k.did, k.model, new DeviceType(urn[3], urn[4].substring(0, urn[4].length() - "Service".length())));
            k.device.setName(k.name);
            k.device.setAddress(k.mac);
            for (String u : urns) {
                Service service = new Service(u);
                for (Map.Entry<String, Object> e : k.properties.entrySet()) {
                    Property property = new Property(e.getKey(), false);
                    property.setValue(e.getValue());
                    service.addProperty(property);
                }
                k.device.addService(service);
            }
        }
        k.device.setConnectionType(k.bound ? ConnectionType.MIOT_WAN : ConnectionType.MIOT_WIFI);
        if (model.getDeviceClass() == null) {
            AbstractDevice plain = new AbstractDevice();
            plain.setDevice(k.device);
            return plain;
        }
        return (AbstractDevice) create(model.getDeviceClass(), Device.class, k.device);
    }

    /** The class's own static create(device), as the SDK builds a registered device class. */
    static Object create(Class<?> deviceClass, Class<?> argType, Object device) {
        try {
            return deviceClass.getMethod("create", argType).invoke(null, device);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(deviceClass + " has no create(" + argType.getSimpleName() + ")", e);
        }
    }

    /** The devices on the phone's Wi-Fi, bound to the account or not yet (their connection type says which). */
    public void startScan(List<DiscoveryType> types, DeviceHandler handler) throws MiotException {
        scanning = true;
        List<AbstractDevice> found = new ArrayList<>();
        if (types == null || types.isEmpty() || types.contains(DiscoveryType.MIOT_WIFI)) {
            for (Known k : known) {
                AbstractDevice device = k.onLan ? build(k) : null;
                if (device != null) found.add(device);
            }
        }
        handler.onSucceed(found);
    }

    public void stopScan() throws MiotException {
        scanning = false;
    }

    /** The devices bound to the account. */
    public void getRemoteDeviceList(DeviceHandler handler) throws MiotException {
        List<AbstractDevice> found = new ArrayList<>();
        for (Known k : known) {
            AbstractDevice device = k.bound ? build(k) : null;
            if (device != null) found.add(device);
        }
        handler.onSucceed(found);
    }

    /** Logs of params' did and key, newest first, within [timeStart, timeEnd] (0 = open), at most limit. */
    public void queryDeviceLog(DeviceLogQueryParams params, CommonHandler<List<DeviceLog>> handler) throws MiotException {
        List<DeviceLog> result = new ArrayList<>();
        for (DeviceLog log : deviceLogs) {
            if (params.getDid() != null && !params.getDid().equals(log.getDid())) continue;
            if (params.getKey() != null && !params.getKey().equals(log.getKey())) continue;
            if (params.getType() != null && log.getType() != null && !params.getType().equals(log.getType())) continue;
            if (params.getTimeStart() > 0 && log.getTime() < params.getTimeStart()) continue;
            if (params.getTimeEnd() > 0 && log.getTime() > params.getTimeEnd()) continue;
            result.add(log);
        }
        result.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        if (params.getLimit() > 0 && result.size() > params.getLimit()) {
            result = new ArrayList<>(result.subList(0, params.getLimit()));
        }
        handler.onSucceed(result);
    }

    public void callSmarthomeApi(String path, JSONObject params, CommonHandler<String> handler) throws MiotException {
        String response = smarthomeResponses.get(path);
        if (response == null) {
            handler.onFailed(ERROR_NOT_FOUND, "no answer for " + path);
        } else {
            handler.onSucceed(response);
        }
    }
}
