/*
 * Holds one measurement row for a result list: sys, dia, pulse, ihb, level, unit, time text,
 * timestamp, data id and device type. It also carries row edit/select flags. Because it extends
 * SortSettings, it also holds sortBy and showDate, and isShowDate reads the inherited flag. Every
 * value is a default until its setter is called. toString prints the fields for logging.
 */
package com.ellelor.aijiakang.baseview.myadapter.data;

public class ResultListItem extends SortSettings{
    private String time = "";
    private int sys = 0;
    private int dia = 0;
    private int bpLevel = 0;
    private int unit = 0;
    private long measureTs = 0;
    private String dataId = "";
    private int pulse = 0;

    private boolean isEdit = false;
    private boolean isSelect = false;

    /**
     * Stays "BP3" until setDeviceType replaces it.
     */
    private String deviceType = "BP3";

    private int ihb = 0;

    public int getBpLevel() {
        return bpLevel;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDia() {
        return dia;
    }

    public int getIhb() {
        return ihb;
    }

    public long getMeasureTs() {
        return measureTs;
    }

    public int getPulse() {
        return pulse;
    }

    public int getSys() {
        return sys;
    }

    public String getTime() {
        return time;
    }

    public int getUnit() {
        return unit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBpLevel(int bpLevel) {
        this.bpLevel = bpLevel;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setIhb(int ihb) {
        this.ihb = ihb;
    }

    /**
     * Writes the protected showDate inherited from SortSettings, which is the same thing the base
     * setter does. getShowDate and isShowDate both read that field.
     */
    @Override
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    @Override
    public String toString() {
        // The output is labelled ResultListAdapterData. measureTs is printed as measureTS and ihb
        // as isIHB, so searches of the logs must use those labels.
        return "ResultListAdapterData{" +
                "time='" + time + '\'' +
                ", sys=" + sys +
                ", dia=" + dia +
                ", bpLevel=" + bpLevel +
                ", unit=" + unit +
                ", measureTS=" + measureTs +
                ", dataId='" + dataId + '\'' +
                ", pulse=" + pulse +
                ", isEdit=" + isEdit +
                ", isSelect=" + isSelect +
                ", deviceType='" + deviceType + '\'' +
                ", isIHB=" + ihb +
                '}';
    }

    /**
     * Returns the same field as the inherited getShowDate.
     */
    public boolean isShowDate(){
        return showDate ;
    }


    public void setMeasureTs(long measureTS) {
        this.measureTs = measureTS;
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

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
