/*
 * Bluetooth LE device operations: scanning, connecting, service lookup, reading signal strength,
 * and getBaseComm, which exposes the data channel for sending and notifications.
 */
package com.ellelor.communication.device.ble;

import com.ellelor.communication.device.base.comm.BaseComm;

import java.util.UUID;

public interface BleComm {


    public void scan(boolean isObtain);


    public void connectDevice(String name);


    public void getService(String Name, String pairCancel, String configAlarm,
                           String getAlarm);

    public void Obtain(UUID deviceUuid);


    public BaseComm getBaseComm();

    public void readRssi(String deviceMac);

}
