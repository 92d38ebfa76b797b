// Stand-in for com.miot.api.DeviceConnector of the Xiaomi smart-home (MIoT) SDK: "connecting a LAN device to the
// cloud" turns it into a cloud (MIOT_WAN) device of the in-memory remote list; it stays on the LAN, so a later
// Wi-Fi scan still finds it (now as MIOT_WAN).
package com.miot.api;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.ConnectionType;
import com.miot.common.exception.MiotException;

public class DeviceConnector {
    public void connectToCloud(AbstractDevice device, CompletionHandler handler) throws MiotException {
        if (device == null || device.getDevice() == null) {
            throw new MiotException("device is null");
        }
        device.getDevice().setConnectionType(ConnectionType.MIOT_WAN);
        if (!MiotManager.getDeviceManager().remoteDevices.contains(device)) {
            MiotManager.getDeviceManager().remoteDevices.add(device);
        }
        handler.onSucceed();
    }
}
