/*
 * Checks the Bluetooth switch, Bluetooth permission, location switch and location permission in
 * that order. It returns the bracketed label of the first check that fails, or an empty string
 * when all pass, so the result can be appended to a cause text.
 */
package app.valrorio;

import device.DeviceChecks;

public class BluetoothStatus {

    public static String describeStatus() {

        if (!DeviceChecks.isBluetoothOn()) {
            return "[蓝牙开关:关]";
        }
        if (!DeviceChecks.hasBluetoothPermission()) {
            return "[蓝牙权限:无]";
        }
        if (!DeviceChecks.isLocationOn()) {
            return "[定位开关:关]";
        }
        if (!DeviceChecks.hasLocationPermission()) {
            return "[定位权限:无]";
        }

        return "";
    }
}
