/*
 * Implements both the BLE control interface and the data channel interface in one class.
 * getBaseComm returns the object itself, so callers reaching the channel through BleComm get this
 * same instance; every other method returns immediately with no effect.
 */
package com.ellelor.communication.device.ble;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.ins.BaseCommProtocol;
import com.ellelor.communication.base.packaging.BleCommProtocol;

import java.util.UUID;

public class SamsungBle implements BaseComm, BleComm {
    @Override
    public void sendData(String mDeviceMac, byte[] data) {

    }

    @Override
    public void scan(boolean isObtain) {

    }

    @Override
    public void connectDevice(String Name) {

    }

    @Override
    public void getService(String Name, String pairCancel, String configAlarm, String getAlarm) {

    }

    @Override
    public void Obtain(UUID deviceUuid) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void disconnect(String mHealthDeviceMac) {

    }

    @Override
    public BaseComm getBaseComm() {
        return this;
    }

    @Override
    public void addCommNotify(String deviceMac, BleCommProtocol notify) {

    }

    @Override
    public void removeCommNotify(String deviceMac) {

    }

    @Override
    public void addCommNotify(BaseCommProtocol notify) {

    }

    @Override
    public void sendData(String mDeviceType, String mDeviceMac, byte[] data) {

    }

    @Override
    public void readRssi(String deviceMac) {

    }
}
