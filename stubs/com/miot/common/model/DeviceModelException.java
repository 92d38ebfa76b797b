// Stand-in for com.miot.common.model.DeviceModelException of the Xiaomi smart-home (MIoT) SDK.
package com.miot.common.model;

public class DeviceModelException extends Exception {
    public DeviceModelException(String message) {
        super(message);
    }
}
