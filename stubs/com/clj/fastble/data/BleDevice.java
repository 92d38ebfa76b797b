// Stand-in for FastBle's BleDevice (com.clj.fastble, not served by Maven Central): a scanned or
// connected BLE device.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleDevice {
    private final BluetoothDevice device;
    private final String mac;
    private final String name;
    private final int rssi;
    private final List<UUID> services;

    public BleDevice(BluetoothDevice device) {
        this(device, device.getAddress(), device.getName(), 0);
    }

    /** A simulated device that has no BluetoothDevice behind it, advertising the given services. */
    public BleDevice(String mac, String name, int rssi, UUID... services) {
        this(null, mac, name, rssi, services);
    }

    private BleDevice(BluetoothDevice device, String mac, String name, int rssi, UUID... services) {
        this.device = device;
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
        this.services = Arrays.asList(services);
    }

    /** The services a simulated device advertises (what a scan rule's service filter matches). */
    public List<UUID> getServices() {
        return services;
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
