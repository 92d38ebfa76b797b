// Stand-in for com.mi.iot.common.abstractdevice.DeviceType of the Xiaomi smart-home (MIoT) spec SDK: a spec URN, the
// class that wraps such devices and the model name.
package com.mi.iot.common.abstractdevice;

import com.mi.iot.common.urn.UrnType;

public class DeviceType {
    private final UrnType urn;
    private final Class<? extends AbstractDevice> deviceClass;
    private final String model;

    public DeviceType(UrnType urn, Class<? extends AbstractDevice> deviceClass, String model) {
        this.urn = urn;
        this.deviceClass = deviceClass;
        this.model = model;
    }

    public UrnType getUrn() {
        return urn;
    }

    public Class<? extends AbstractDevice> getDeviceClass() {
        return deviceClass;
    }

    public String getModel() {
        return model;
    }
}
