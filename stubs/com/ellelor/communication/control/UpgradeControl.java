// Stand-in for the vendor device SDK's UpgradeControl (com.ellelor.communication.control), not
// served by any registry: the firmware query of a simulated cuff, which always has the newest
// firmware, so no upgrade is offered.
package com.ellelor.communication.control;

public class UpgradeControl {
    private static UpgradeControl instance;

    public static synchronized UpgradeControl getInstance() {
        if (instance == null) {
            instance = new UpgradeControl();
        }
        return instance;
    }

    public void queryDeviceCloudInfo(String type, String modelNumber, String hardwareVersion, String firmwareVersion) {
    }

    public void startUpgrade(String type, String mac, String firmwareInfoJson) {
    }
}
