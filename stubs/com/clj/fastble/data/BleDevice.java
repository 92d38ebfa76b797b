// Stand-in for FastBle's BleDevice (com.clj.fastble, not served by Maven Central): a scanned or
// connected BLE device.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final String mac;
    private final String name;
    private final int rssi;

    public BleDevice(BluetoothDevice device) {
        this(device, device.getAddress(), device.getName(), 0);
    }

    /** A simulated device that has no BluetoothDevice behind it. */
    public BleDevice(String mac, String name, int rssi) {
        this(null, mac, name, rssi);
    }

    private BleDevice(BluetoothDevice device, String mac, String name, int rssi) {
        this.device = device;
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }
}
