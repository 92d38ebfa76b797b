/*
 * Mutable bean holding every field of one cloud reading, with a getter and setter per field and no
 * validation or derived values. BpDataConverter fills it in two ways: fromBean works from the
 * plugin's cloud beans, and convert works from device logs through BpDataItem. A field that the
 * converter does not set keeps its Java default, null for strings and 0 for numbers. A 0 therefore
 * cannot be told apart from a value the source left out.
 */
package app.data.model;

/**
 * One blood-pressure reading as the cloud keeps it (times in seconds; userIndex and bpm1Position: 1 = first user/father, 2 = second user/mother). entity.BpDataItem, the local row, extends it.
 */
public class CloudBpData {
    /**
     * fromBean copies the bean's dataId. convert builds the id from the device id, the log key and
     * the log time joined by underscores, so a log with key "4.5" at time 1700 gives the device id
     * followed by "_4.5_1700".
     */
    private String dataId;
    private String bpmDeviceId;
    private String deviceType;
    private String modelName;
    private String firmwareVersion;
    /**
     * In fromBean, measureDate and createTime both take the bean's measure time. In convert, all
     * three change times start at the log time, and measureDate is then replaced by the
     * measure-time property when the log has one. getDateLabels multiplies this value by 1000 to
     * get milliseconds.
     */
    private long measureDate;
    private long createTime;
    /**
     * fromBean takes this from the bean's update time rather than its measure time.
     */
    private long lastChangeTime;
    private long noteChangeTime;
    private long phoneCreateTime;
    private String phoneDataId;
    /**
     * Pressures are floats, but both converters store whole numbers. fromBean parses the text as a
     * Double and truncates it, so "120.7" becomes 120, and text that does not parse becomes 0.
     */
    private float sys;
    private float dia;
    private int pulse;
    /**
     * Only convert sets this, as RiskScorer.minLevel(dia, sys) with both pressures truncated to
     * int. fromBean leaves it at 0.
     */
    private int bpLevel;
    private int ihbFlag;
    /**
     * convert fills this from the irregular-rate property of a device log. fromBean never sets it.
     */
    private int arrhythmia;
    private int measureStatus;
    private int measureType;
    private int measureSource;
    /**
     * fromBean parses this from the bean's who text, and convert reads it from the who property of
     * a device log.
     */
    private int measureUser;
    private int status;
    /**
     * Both converters set 1 for every reading they build.
     */
    private int changeType;
    private int uploadFlag;
    private int deleteFlag;
    /**
     * fromBean writes the same parsed position into both bpm1Position and userIndex, so the two
     * agree for cloud readings, and a position that does not parse gives 0 for both. convert sets
     * only bpm1Position: 2 for key "4.6" and 1 for any other key.
     */
    private int bpm1Position;
    private int userIndex;
    private int cloudUserId;
    private float timeZone;
    /**
     * Neither converter sets latitude or longitude, so they stay 0.0 unless a caller sets them.
     */
    private double latitude;
    private double longitude;
    /**
     * note, temperature, weather, humidity and wave are plain strings with no format imposed here,
     * and they stay null until set.
     */
    private String note;
    private String temperature;
    private String weather;
    private String humidity;
    private String wave;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getBpmDeviceId() {
        return bpmDeviceId;
    }

    public void setBpmDeviceId(String bpmDeviceId) {
        this.bpmDeviceId = bpmDeviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(long measureDate) {
        this.measureDate = measureDate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public long getNoteChangeTime() {
        return noteChangeTime;
    }

    public void setNoteChangeTime(long noteChangeTime) {
        this.noteChangeTime = noteChangeTime;
    }

    public long getPhoneCreateTime() {
        return phoneCreateTime;
    }

    public void setPhoneCreateTime(long phoneCreateTime) {
        this.phoneCreateTime = phoneCreateTime;
    }

    public String getPhoneDataId() {
        return phoneDataId;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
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

    public int getBpLevel() {
        return bpLevel;
    }

    public void setBpLevel(int bpLevel) {
        this.bpLevel = bpLevel;
    }

    public int getIhbFlag() {
        return ihbFlag;
    }

    public void setIhbFlag(int ihbFlag) {
        this.ihbFlag = ihbFlag;
    }

    public int getArrhythmia() {
        return arrhythmia;
    }

    public void setArrhythmia(int arrhythmia) {
        this.arrhythmia = arrhythmia;
    }

    public int getMeasureStatus() {
        return measureStatus;
    }

    public void setMeasureStatus(int measureStatus) {
        this.measureStatus = measureStatus;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public int getMeasureSource() {
        return measureSource;
    }

    public void setMeasureSource(int measureSource) {
        this.measureSource = measureSource;
    }

    public int getMeasureUser() {
        return measureUser;
    }

    public void setMeasureUser(int measureUser) {
        this.measureUser = measureUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getBpm1Position() {
        return bpm1Position;
    }

    public void setBpm1Position(int bpm1Position) {
        this.bpm1Position = bpm1Position;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getCloudUserId() {
        return cloudUserId;
    }

    public void setCloudUserId(int cloudUserId) {
        this.cloudUserId = cloudUserId;
    }

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }
}
