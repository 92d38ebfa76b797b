/*
 * Serializable record for one result-list entry: systolic, diastolic and pulse readings, a level,
 * a measure timestamp, a data id and time text, plus edit, picked, mood and medicine states, added
 * to BaseRecord's text and selected flag.
 */
package model.result;

import java.io.Serializable;

import entity.BpDataItem;

/**
 * BP measure record.
 */
public class MeasureRecord extends BaseRecord implements Serializable {

    private String time = "";
    private int sys = 0;
    private int dia = 0;
    private int bpLevel = 0;
    /**
     * Only field initialisers assign unit, edit, moodState and medicineState, so every instance
     * reports 0, false, 0 and -1 for them.
     */
    private int unit = 0;
    /**
     * Measure time as a long, kept apart from the time text; toString prints it under the label
     * measureTS.
     */
    private long measureTs = 0L;
    private String dataId = "";
    private int pulse = 0;
    private boolean edit = false;
    /**
     * picked is separate from the inherited selected flag: toString prints picked under the label
     * isSelect, while isSelected returns selected.
     */
    private boolean picked = false;
    private int moodState = 0;
    /**
     * Starts at -1, unlike the other numeric fields, which start at 0.
     */
    private int medicineState = -1;

    public int getBpLevel() {
        return this.bpLevel;
    }

    public String getDataId() {
        return this.dataId;
    }

    public int getDia() {
        return this.dia;
    }

    public long getMeasureTs() {
        return this.measureTs;
    }

    public int getMedicineState() {
        return this.medicineState;
    }

    public int getMoodState() {
        return this.moodState;
    }

    public int getPulse() {
        return this.pulse;
    }

    public int getSys() {
        return this.sys;
    }

    public String getTime() {
        return this.time;
    }

    public int getUnit() {
        return this.unit;
    }

    public boolean isEdit() {
        return this.edit;
    }

    public boolean isPicked() {
        return this.picked;
    }

    /**
     * Reads the selected field inherited from BaseRecord, which has no getter of its own.
     */
    public boolean isSelected() {
        return this.selected;
    }

    public void setBpLevel(int bpLevel) {
        this.bpLevel = bpLevel;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public void setMeasureTs(long measureTs) {
        this.measureTs = measureTs;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Does the same assignment as BaseRecord's setSelected, so the override changes no behaviour.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Labels the output ResultListAdapterData and prints every field declared here, but not the
     * inherited text and selected.
     */
    @Override
    public String toString() {
        return "ResultListAdapterData{" +
                "time='" + time + '\'' +
                ", sys=" + sys +
                ", dia=" + dia +
                ", bpLevel=" + bpLevel +
                ", unit=" + unit +
                ", measureTS=" + measureTs +
                ", dataId='" + dataId + '\'' +
                ", pulse=" + pulse +
                ", isEdit=" + edit +
                ", isSelect=" + picked +
                ", moodState=" + moodState +
                ", medicineState=" + medicineState +
                '}';
    }

    /**
     * Leaves every field at its initialiser value: empty strings, zeros, false flags and
     * medicineState -1.
     */
    public MeasureRecord() {

    }

    public MeasureRecord(BpDataItem data) {
        this.selected = selected;
        this.text = text;
    }

}
