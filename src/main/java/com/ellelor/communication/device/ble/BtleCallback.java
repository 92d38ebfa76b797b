/*
 * Events a BLE layer reports back: scan results, connection changes, discovered services,
 * characteristic reads and changes, and signal strength per device address.
 */
package com.ellelor.communication.device.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.UUID;

public interface BtleCallback {


    void onServicesObtain();

    void onServicesDiscovered(BluetoothDevice device, List<UUID> uuids, int state);

    void onCharacteristicRead(byte[] result, UUID uuid, int status);

    void onCharacteristicChanged(BluetoothDevice device, byte[] valueList);

    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onRessi(final String mac, final int ressi);

    void onConnectionStateChange(BluetoothDevice device, int status, int newState);
}
