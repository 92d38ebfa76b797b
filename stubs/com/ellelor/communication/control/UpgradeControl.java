// Stand-in for the vendor device SDK's UpgradeControl (com.ellelor.communication.control), not
// served by any registry: the firmware query of a simulated cuff. The cloud's newest firmware for a
// model is the one a run or test sets (setCloudFirmware); for a model with none set, the cloud has
// the cuff's own version. The answer reaches the device callbacks as the SDK's
// "action.device.cloud.firmware_version" notification.
package com.ellelor.communication.control;

import com.ellelor.communication.manager.iHealthDevicesManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpgradeControl {
    private static UpgradeControl instance;
    private final Map<String, String> cloudFirmware = new HashMap<>();

    public static synchronized UpgradeControl getInstance() {
        if (instance == null) {
            instance = new UpgradeControl();
        }
        return instance;
    }

    /** The newest firmware the cloud holds for the model. */
    public synchronized void setCloudFirmware(String modelNumber, String version) {
        cloudFirmware.put(modelNumber, version);
    }

    public synchronized void queryDeviceCloudInfo(String type, String modelNumber, String hardwareVersion, String firmwareVersion) {
        String latest = cloudFirmware.containsKey(modelNumber) ? cloudFirmware.get(modelNumber) : firmwareVersion;
        try {
            iHealthDevicesManager.getInstance().notifyDevice("", type, "action.device.cloud.firmware_version",
                    new JSONObject().put("up.device.cloud.firmware.version", latest).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startUpgrade(String type, String mac, String firmwareInfoJson) {
    }
}
