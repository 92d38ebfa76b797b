/*
 * Mutable holder for one reminder, set and read field by field. No setter checks the formats the
 * class comment names, so a malformed value is stored as given.
 */
package app.remind;

/**
 * A measurement reminder sent to the device-config service (days: selected weekdays, model "1" = repeat, remindTime "HHmm", times in seconds).
 */
public class MeasureRemind {
    private String remindId;
    private String deviceId;
    /**
     * days is a single string for all selected weekdays, not a list.
     */
    private String days;
    private String model;
    private String remark;
    /**
     * remindTs and lastChangeTime are separate longs; setting one leaves the other unchanged.
     */
    private long remindTs;
    /**
     * As a string, an early time keeps its leading zero: "0730" stays four digits, where an int
     * would hold 730.
     */
    private String remindTime;
    private long lastChangeTime;

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRemindTs() {
        return remindTs;
    }

    public void setRemindTs(long remindTs) {
        this.remindTs = remindTs;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }
}
