/*
 * Plain getter/setter holder: nothing is checked, converted or defaulted, so unset strings stay
 * null and unset numbers stay 0.
 */
package entity;

/**
 * A measuring reminder of the plugin: a row of TB_TEST_REMIND.
 */
public class ReminderRecord {
    /**
     * did and id are separate text fields; neither is derived from the other.
     */
    private String did;
    private String id;
    private String days;
    private String model;
    private String remark;
    /**
     * ts (a long) and time (text) are independent fields; setting one does not update the other.
     */
    private long ts;
    private String time;
    /**
     * An int here, unlike the text userId of BpDataItem, so matching the two needs a conversion.
     */
    private int userId;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
