/*
 * Mutable bean for one pushed reading with only getters and setters, so nothing here checks the
 * values. Unset fields keep Java defaults: null for the strings, 0 for the numbers.
 */
package app.cloudmodel;

/**
 * A new reading as pushed to the family: its data id, the values and the owner's name.
 */
public class BpUploadRecord {
    private String dataId;
    /**
     * Systolic and diastolic are floats while pulse is an int, the same types CloudBpData uses for
     * these values.
     */
    private float sys;
    private float dia;
    private int pulse;
    private String ownerName;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public float getSys() {
        return sys;
    }

    public void setSys(float sys) {
        this.sys = sys;
    }

    public float getDia() {
        return dia;
    }

    public void setDia(float dia) {
        this.dia = dia;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
