// Stand-in for com.miot.api.DeviceConnector of the Xiaomi smart-home (MIoT) SDK: "connecting a LAN device to the
// cloud" binds the known device to the account (DeviceManager.Known.bound): a cloud (MIOT_WAN) device of the remote
// lists from then on; it stays on the LAN, so a later Wi-Fi scan still finds it (now as MIOT_WAN).
package com.miot.api;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.ConnectionType;
import com.miot.common.exception.MiotException;

public class DeviceConnector {
    public void connectToCloud(AbstractDevice device, CompletionHandler handler) throws MiotException {
        if (device == null || device.getDevice() == null) {
            throw new MiotException("device is null");
        }
        DeviceManager.Known known = MiotManager.getDeviceManager().find(device.getDeviceId());
        if (known == null) {
            handler.onFailed(DeviceManager.ERROR_NOT_FOUND, "no such device");
            return;
        }
        known.bound = true;
        device.getDevice().setConnectionType(ConnectionType.MIOT_WAN);
        handler.onSucceed();
    }
}
