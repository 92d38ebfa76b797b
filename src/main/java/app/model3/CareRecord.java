/*
 * Mutable holder for one care entry, filled through its setters and read back through its getters.
 * No method checks or converts a value, so an unset int or long field reads 0 and an unset string
 * reads null.
 */
package app.model3;

/**
 * A "care" a friend sent about a reading: a row of TB_CARE.
 */
public class CareRecord {
    /**
     * Unlike the int user ids, the reading is referred to by a string id.
     */
    private String phoneDataId;
    private int userId;
    private int sponsorId;
    private long ts;
    private long measureTs;

    public String getPhoneDataId() {
        return phoneDataId;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getMeasureTs() {
        return measureTs;
    }

    public void setMeasureTs(long measureTs) {
        this.measureTs = measureTs;
    }
}
