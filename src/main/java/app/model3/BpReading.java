/*
 * Mutable holder for one blood pressure reading with pulse, systolic and diastolic values, a note,
 * a timestamp and a duration, each read and written through its own getter and setter. A second
 * group of setters stores identifiers in those same six fields, so an instance filled that way
 * reads back through the reading getters.
 */
package app.model3;

public class BpReading {
    private int pulse;
    private long duration;
    private String note;
    private int systolic;
    private long timestamp;
    private int diastolic;

    public int getPulse() {
        return pulse;
    }

    public long getDuration() {
        return duration;
    }

    public String getNote() {
        return note;
    }

    public int getSystolic() {
        return systolic;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    // TB_REMIND row names (see DatabaseManager's insert): PhoneDataID, UserId, SponsorID, TS,
    // MeasureTS and ISEXP are kept in note, diastolic, systolic, timestamp, duration and pulse.
    public void setBpId(String bpId) {
        this.note = bpId;
    }

    /**
     * Writing an identifier replaces any reading value in the shared field: after setUserId(42),
     * getDiastolic() returns 42, and no getter exists under the identifier names.
     */
    public void setUserId(int userId) {
        this.diastolic = userId;
    }

    public void setSponsorId(int sponsorId) {
        this.systolic = sponsorId;
    }

    public void setTs(long ts) {
        this.timestamp = ts;
    }

    public void setMeasureTs(long measureTs) {
        this.duration = measureTs;
    }

    public void setType(int type) {
        this.pulse = type;
    }
}
