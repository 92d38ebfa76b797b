// Stand-in for com.miot.api.DeviceManager of the Xiaomi smart-home (MIoT) SDK. In-memory: a run or test fills
// scanDevices (what a LAN scan finds), remoteDevices (the account's cloud devices), deviceLogs (device event logs)
// and smarthomeResponses (answer per smart-home API path); the calls answer from them at once.
package com.miot.api;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.DiscoveryType;
import com.miot.common.devicelog.DeviceLog;
import com.miot.common.devicelog.DeviceLogQueryParams;
import com.miot.common.exception.MiotException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager {
    public static final int ERROR_NOT_FOUND = -1;

    public final List<AbstractDevice> scanDevices = new CopyOnWriteArrayList<>();
    public final List<AbstractDevice> remoteDevices = new CopyOnWriteArrayList<>();
    public final List<DeviceLog> deviceLogs = new CopyOnWriteArrayList<>();
    public final Map<String, String> smarthomeResponses = new ConcurrentHashMap<>();
    private boolean scanning;

    public interface DeviceHandler {
        void onSucceed(List<AbstractDevice> devices);

        void onFailed(int errorCode, String errorMessage);
    }

    public void startScan(List<DiscoveryType> types, DeviceHandler handler) throws MiotException {
        scanning = true;
        List<AbstractDevice> found = new ArrayList<>();
        // scanDevices are the devices on the phone's LAN, found by a Wi-Fi scan whether or not they are bound to the
        // account's cloud yet (their connection type says which).
        if (types == null || types.isEmpty() || types.contains(DiscoveryType.MIOT_WIFI)) {
            found.addAll(scanDevices);
        }
        handler.onSucceed(found);
    }

    public void stopScan() throws MiotException {
        scanning = false;
    }

    public void getRemoteDeviceList(DeviceHandler handler) throws MiotException {
        handler.onSucceed(new ArrayList<>(remoteDevices));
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
