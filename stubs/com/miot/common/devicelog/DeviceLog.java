// Stand-in for com.miot.common.devicelog.DeviceLog of the Xiaomi smart-home (MIoT) SDK: one logged device event
// (device id, type, key such as "4.5", time in seconds, value: JSON array of {"piid": n, "value": v} of the event).
package com.miot.common.devicelog;

public class DeviceLog {
    private final String did;
    private final String type;
    private final String key;
    private final long time;
    private final String value;

    public DeviceLog(String did, String type, String key, long time, String value) {
        this.did = did;
        this.type = type;
        this.key = key;
        this.time = time;
        this.value = value;
    }

    public String getDid() {
        return did;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }
}
