/*
 * Mutable bean for one reminder. getTime and setTime are aliases that read and write the
 * remindTime field, so the two names always agree.
 */
package app.data;

/**
 * A measuring reminder of the cuff (RemindID, Model, Days, Remark, RemindTime, RemindTS).
 */
public class DeviceItem {
    private String id;
    private String model;
    /**
     * Days is kept as text and never parsed here, so any format is stored as given.
     */
    private String days;
    private String remark;
    private String remindTime;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Defaults to "on", so a reminder built without calling setSwitchState counts as on. The other
     * fields start as null or 0.
     */
    private String switchState = "on";

    // The remind time under the name DeviceService uses ("HHmm").
    public String getTime() {
        return getRemindTime();
    }

    /**
     * Writes through setRemindTime, so a subclass that overrides that setter also changes this
     * one.
     */
    public void setTime(String time) {
        setRemindTime(time);
    }

    // "off" when the reminder is switched off.
    public String getSwitchState() {
        return switchState;
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }
}
