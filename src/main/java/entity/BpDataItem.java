/*
 * Carries one reading between the local table and the cloud model. Values that CloudBpData already
 * holds are not stored twice: the row-named accessors in the second half read and write the
 * inherited values through its getters and setters, so a change through either name is seen
 * through the other. The fields declared here are plain get/set pairs with no checks; unset
 * numbers stay 0 and unset strings stay null, except personalized, which reads as "".
 */
package entity;

import app.data.model.CloudBpData;

/**
 * One blood-pressure reading stored in the plugin's local table (remind.MeasureTable). It is a
 * CloudBpData plus the row-only columns; the column names of the table (bpDataID, bpMeasureDate,
 * bpNote, lat, lon, wHO ...) are accessors of the same values as the cloud names.
 */
public class BpDataItem extends CloudBpData {
    /**
     * Kept as text, while usedUserId below is an int; the two are separate fields, and
     * bpUsedUserid is an alias of usedUserId, not of userId.
     */
    private String userId;
    private String deviceId;
    private String deviceModel;
    private int dataType;
    private long startTime;
    private long endTime;
    /**
     * startTime, endTime, timestamp and changeTime are separate longs; none is derived from the
     * inherited measureDate, so the measure-time accessors below leave them untouched.
     */
    private long timestamp;
    /**
     * A text date kept apart from measureDate; setting one leaves the other unchanged.
     */
    private String date;
    /**
     * Separate from the inherited bpLevel: getRiskLevel and setRiskLevel go to bpLevel, so writing
     * level does not change the risk level.
     */
    private int level;
    private long changeTime;
    private String remark;
    private String extra;
    private int type;
    private int source;
    private int valid;
    private int score;
    private int usedUserId;
    private String iHealthCloud;
    private String visibility;
    private int bpActivity;
    private String bpMeasureID;
    private int bpMood;
    private String careJson;
    private String contentJson;
    private int isDisplay;
    private String personalized;
    private int takePill;
    /**
     * Stored as given; nothing in this class converts measureDate with it.
     */
    private long timezoneTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUsedUserId() {
        return usedUserId;
    }

    public void setUsedUserId(int usedUserId) {
        this.usedUserId = usedUserId;
    }

    public String getIHealthCloud() {
        return iHealthCloud;
    }

    public void setIHealthCloud(String iHealthCloud) {
        this.iHealthCloud = iHealthCloud;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public int getBpActivity() {
        return bpActivity;
    }

    public void setBpActivity(int bpActivity) {
        this.bpActivity = bpActivity;
    }

    public String getBpMeasureID() {
        return bpMeasureID;
    }

    public void setBpMeasureID(String bpMeasureID) {
        this.bpMeasureID = bpMeasureID;
    }

    public int getBpMood() {
        return bpMood;
    }

    public void setBpMood(int bpMood) {
        this.bpMood = bpMood;
    }

    public String getCareJson() {
        return careJson;
    }

    public void setCareJson(String careJson) {
        this.careJson = careJson;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    /** The stored report text; "" when none was stored yet (the detail screen then fetches it). */
    public String getPersonalized() {
        return personalized == null ? "" : personalized;
    }

    public void setPersonalized(String personalized) {
        this.personalized = personalized;
    }

    public int getTakePill() {
        return takePill;
    }

    public void setTakePill(int takePill) {
        this.takePill = takePill;
    }

    public long getTimezoneTime() {
        return timezoneTime;
    }

    public void setTimezoneTime(long timezoneTime) {
        this.timezoneTime = timezoneTime;
    }

    /**
     * From here on, each accessor is a second name for a value stored elsewhere: setBpDataID("a1")
     * calls setDataId("a1"), after which getDataId() and getBpDataID() both return "a1".
     */
    public String getBpDataID() {
        return getDataId();
    }

    public void setBpDataID(String bpDataID) {
        setDataId(bpDataID);
    }

    public String getBpmDeviceID() {
        return getBpmDeviceId();
    }

    public void setBpmDeviceID(String bpmDeviceID) {
        setBpmDeviceId(bpmDeviceID);
    }

    /**
     * bpMeasureDate and measureTime are both names of the inherited measureDate, so
     * setMeasureTime(100) makes getBpMeasureDate() return 100 as well.
     */
    public long getBpMeasureDate() {
        return getMeasureDate();
    }

    public void setBpMeasureDate(long bpMeasureDate) {
        setMeasureDate(bpMeasureDate);
    }

    public String getBpNote() {
        return getNote();
    }

    public void setBpNote(String bpNote) {
        setNote(bpNote);
    }

    /**
     * Another name of the inherited createTime.
     */
    public long getDataCreatTime() {
        return getCreateTime();
    }

    public void setDataCreatTime(long dataCreatTime) {
        setCreateTime(dataCreatTime);
    }

    public int getIsIHB() {
        return getIhbFlag();
    }

    public void setIsIHB(int isIHB) {
        setIhbFlag(isIHB);
    }

    /**
     * lat and lon are the inherited latitude and longitude, both doubles.
     */
    public double getLat() {
        return getLatitude();
    }

    public void setLat(double lat) {
        setLatitude(lat);
    }

    public double getLon() {
        return getLongitude();
    }

    public void setLon(double lon) {
        setLongitude(lon);
    }

    public String getTemp() {
        return getTemperature();
    }

    public void setTemp(String temp) {
        setTemperature(temp);
    }

    /**
     * Goes through the getUsedUserId declared in this class, so it reads the usedUserId field
     * above rather than the text userId.
     */
    public int getBpUsedUserid() {
        return getUsedUserId();
    }

    public void setBpUsedUserid(int bpUsedUserid) {
        setUsedUserId(bpUsedUserid);
    }

    public String getWavelet() {
        return getWave();
    }

    public void setWavelet(String wavelet) {
        setWave(wavelet);
    }

    /**
     * The int stored as measureUser in CloudBpData.
     */
    public int getWHO() {
        return getMeasureUser();
    }

    public void setWHO(int wHO) {
        setMeasureUser(wHO);
    }

    /**
     * The inherited sys value, as a float.
     */
    public float getSystolic() {
        return getSys();
    }

    public void setSystolic(float systolic) {
        setSys(systolic);
    }

    public float getDiastolic() {
        return getDia();
    }

    public void setDiastolic(float diastolic) {
        setDia(diastolic);
    }

    public long getMeasureTime() {
        return getMeasureDate();
    }

    public void setMeasureTime(long measureTime) {
        setMeasureDate(measureTime);
    }

    /**
     * Unlike most aliases here, this one points at a field of this class: moodState is bpMood, so
     * setMoodState(2) and setBpMood(2) are the same write.
     */
    public int getMoodState() {
        return getBpMood();
    }

    public void setMoodState(int moodState) {
        setBpMood(moodState);
    }

    /**
     * Likewise medicineState is the takePill field of this class.
     */
    public int getMedicineState() {
        return getTakePill();
    }

    public void setMedicineState(int medicineState) {
        setTakePill(medicineState);
    }

    /**
     * Goes to the inherited bpLevel, not to the level field declared above.
     */
    public int getRiskLevel() {
        return getBpLevel();
    }

    public void setRiskLevel(int riskLevel) {
        setBpLevel(riskLevel);
    }
}
