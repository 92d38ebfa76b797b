// Stand-in for the vendor device SDK's iHealthDevicesCallback (com.ellelor.communication.manager),
// not served by any registry: the client callback of iHealthDevicesManager.
package com.ellelor.communication.manager;

public class iHealthDevicesCallback {
    /** A device of the discovered kind was found. */
    public void onScanDevice(String mac, String deviceType, int rssi) {
    }

    /** status: 1 connected, 2 disconnected, 3 connection failed. */
    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {
    }

    /** A device message: action such as battery_bp, offlinenum, historicaldata_bp; message is JSON. */
    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
    }
}
