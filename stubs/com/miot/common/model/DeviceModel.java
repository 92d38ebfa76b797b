// Stand-in for com.miot.common.model.DeviceModel of the Xiaomi smart-home (MIoT) SDK: a model name and the class
// that wraps its devices (the SDK's device description file is not read).
package com.miot.common.model;

public class DeviceModel {
    private final String model;
    private final Class<?> deviceClass;

    DeviceModel(String model, Class<?> deviceClass) {
        this.model = model;
        this.deviceClass = deviceClass;
    }

    public String getModel() {
        return model;
    }

    public Class<?> getDeviceClass() {
        return deviceClass;
    }
}
