/*
 * Holds one reading as parsed from the device-config API in plain fields, then offers a second set
 * of getters under the names DeviceService reads. Those getters map onto the parsed fields:
 * systolic is highP, diastolic is lowP, pulse is heartRate, both start and end time are
 * measureTime, timestamp is lastChangeTime, and date is measureTime as decimal text. The remaining
 * reading details have no setters, so they always return their initial values.
 */
package app.model;

/**
 * One reading of the device-config API (bpData/getData), as ResponseParser.parseHeartRates reads it.
 */
public class MeasureResult {
    /**
     * The reading's id as text; nothing here checks it.
     */
    private String dataId;
    private long createTime;
    private String did;
    private int heartRate;
    private int highP;
    private int innerTemp;
    private int isActive;
    private int isArrhythmia;
    /**
     * isCurrent is text, while the other is-flags are ints.
     */
    private String isCurrent;
    private int isHsd;
    /**
     * getTimestamp returns this value, not measureTime.
     */
    private long lastChangeTime;
    private int lowP;
    /**
     * getStartTime, getEndTime and getDate all read this value.
     */
    private long measureTime;
    private int outTemp;
    private int position;
    private int tempBpId;
    private int userId;
    private String who;
    private String weather;
    private int mood;
    /**
     * Carried as received; DeviceService's names below do not touch it.
     */
    private int takePill;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHighP() {
        return highP;
    }

    public void setHighP(int highP) {
        this.highP = highP;
    }

    public int getInnerTemp() {
        return innerTemp;
    }

    public void setInnerTemp(int innerTemp) {
        this.innerTemp = innerTemp;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getIsArrhythmia() {
        return isArrhythmia;
    }

    public void setIsArrhythmia(int isArrhythmia) {
        this.isArrhythmia = isArrhythmia;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public int getIsHsd() {
        return isHsd;
    }

    public void setIsHsd(int isHsd) {
        this.isHsd = isHsd;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public int getLowP() {
        return lowP;
    }

    public void setLowP(int lowP) {
        this.lowP = lowP;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public int getOutTemp() {
        return outTemp;
    }

    public void setOutTemp(int outTemp) {
        this.outTemp = outTemp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTempBpId() {
        return tempBpId;
    }

    public void setTempBpId(int tempBpId) {
        this.tempBpId = tempBpId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public int getTakePill() {
        return takePill;
    }

    public void setTakePill(int takePill) {
        this.takePill = takePill;
    }

    // Names app.device.DeviceService reads: values of the fields above, and reading details the
    // server does not send (level, remark, type, source, score, status keep their defaults).
    private int level;
    /**
     * Starts as an empty string rather than null, and no setter changes it.
     */
    private String remark = "";
    /**
     * type, source, score and status, like level above, have no setters, so each stays 0.
     */
    private int type;
    private int source;
    private int score;
    private int status;

    /**
     * An alias of highP, so a change made through setHighP shows here at once.
     */
    public int getSystolic() {
        return highP;
    }

    public int getDiastolic() {
        return lowP;
    }

    public int getPulse() {
        return heartRate;
    }

    public long getStartTime() {
        return measureTime;
    }

    /**
     * The same value as getStartTime, so the reported span is always zero long.
     */
    public long getEndTime() {
        return measureTime;
    }

    /**
     * The last change time, not the measure time.
     */
    public long getTimestamp() {
        return lastChangeTime;
    }

    /**
     * Decimal text of measureTime, e.g. 1500000000 becomes "1500000000"; no date formatting takes
     * place.
     */
    public String getDate() {
        return String.valueOf(measureTime);
    }

    public int getLevel() {
        return level;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }
}
