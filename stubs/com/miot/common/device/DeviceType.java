// Stand-in for the device type (class type + sub type, e.g. "iHealth" + "BPM1") of the Xiaomi smart-home (MIoT) SDK.
package com.miot.common.device;

public class DeviceType {
    private final String classType;
    private final String subType;

    public DeviceType(String classType, String subType) {
        this.classType = classType;
        this.subType = subType;
    }

    public String getClassType() {
        return classType;
    }

    public String getSubType() {
        return subType;
    }

    /** Class type and sub type joined, e.g. "iHealthKD5907". */
    public String getName() {
        return classType + subType;
    }
}
