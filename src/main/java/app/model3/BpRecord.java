/*
 * A plain holder for one blood-pressure reading, with a get/set pair per column; no setter
 * validates or converts its value. The same type serves both TB_BPResult and the upload queue
 * TB_BPResult_up, so any field added here must suit both. The list code finds a row by bpDataId
 * together with bpUsedUserId, and it writes changeType and lastChangeTime when it marks a reading.
 */
package app.model3;

/**
 * One blood-pressure reading: a row of TB_BPResult (and of the upload queue TB_BPResult_up).
 */
public class BpRecord {
    private String bpMeasureId;
    private String iHealthCloud;
    /**
     * sys and dia are floats. The list code casts them to int for display, so 128.7 shows as 128.
     */
    private float sys;
    private float dia;
    /**
     * Already an int, so it goes to the list row unchanged.
     */
    private int pulse;
    private int bpLevel;
    /**
     * Passed as is to the list row's ihb flag.
     */
    private int isIhb;
    private String wavelet;
    private int measureType;
    /**
     * Measure time in seconds. The list code multiplies it by 1000 to build a Date and compares it
     * with the paging cursor beforeTs.
     */
    private long bpMeasureDate;
    private String bpNote;
    /**
     * Copied to the list row as text.
     */
    private String deviceType;
    private String bpmDeviceId;
    /**
     * An int here, while MeasureResult keeps its who as a string.
     */
    private int who;
    /**
     * The list code sets this to 2 when it marks a reading deleted, and writes lastChangeTime at
     * the same time.
     */
    private int changeType;
    /**
     * Seconds, since the list code writes System.currentTimeMillis() / 1000 into it.
     */
    private long lastChangeTime;
    /**
     * Text id of the reading, which the list code uses to select, mark and queue readings.
     */
    private String bpDataId;
    private long dataCreatTime;
    /**
     * lat and lon are doubles, unlike the text fields temp, weather, humidity and visibility.
     */
    private double lat;
    private double lon;
    private float timeZone;
    private int bpMood;
    private String temp;
    private String weather;
    private String humidity;
    private String visibility;
    private int bpActivity;
    /**
     * The user the reading belongs to. User queries and the delete update both match on it.
     */
    private int bpUsedUserId;
    private long noteChangeTime;
    /**
     * careJson and contentJson hold text as given; nothing here parses it.
     */
    private String careJson;
    private String contentJson;
    private int takePill;
    private String personalized;
    /**
     * An int flag that stays 0 until set.
     */
    private int isDisplay;
    private long timezoneTime;

    public String getBpMeasureId() {
        return bpMeasureId;
    }

    public void setBpMeasureId(String bpMeasureId) {
        this.bpMeasureId = bpMeasureId;
    }

    public String getIHealthCloud() {
        return iHealthCloud;
    }

    public void setIHealthCloud(String iHealthCloud) {
        this.iHealthCloud = iHealthCloud;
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

    public int getIsIhb() {
        return isIhb;
    }

    public void setIsIhb(int isIhb) {
        this.isIhb = isIhb;
    }

    public String getWavelet() {
        return wavelet;
    }

    public void setWavelet(String wavelet) {
        this.wavelet = wavelet;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public long getBpMeasureDate() {
        return bpMeasureDate;
    }

    public void setBpMeasureDate(long bpMeasureDate) {
        this.bpMeasureDate = bpMeasureDate;
    }

    public String getBpNote() {
        return bpNote;
    }

    public void setBpNote(String bpNote) {
        this.bpNote = bpNote;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBpmDeviceId() {
        return bpmDeviceId;
    }

    public void setBpmDeviceId(String bpmDeviceId) {
        this.bpmDeviceId = bpmDeviceId;
    }

    public int getWho() {
        return who;
    }

    public void setWho(int who) {
        this.who = who;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public String getBpDataId() {
        return bpDataId;
    }

    public void setBpDataId(String bpDataId) {
        this.bpDataId = bpDataId;
    }

    public long getDataCreatTime() {
        return dataCreatTime;
    }

    public void setDataCreatTime(long dataCreatTime) {
        this.dataCreatTime = dataCreatTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    public int getBpMood() {
        return bpMood;
    }

    public void setBpMood(int bpMood) {
        this.bpMood = bpMood;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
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

    public int getBpUsedUserId() {
        return bpUsedUserId;
    }

    public void setBpUsedUserId(int bpUsedUserId) {
        this.bpUsedUserId = bpUsedUserId;
    }

    public long getNoteChangeTime() {
        return noteChangeTime;
    }

    public void setNoteChangeTime(long noteChangeTime) {
        this.noteChangeTime = noteChangeTime;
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

    public int getTakePill() {
        return takePill;
    }

    public void setTakePill(int takePill) {
        this.takePill = takePill;
    }

    public String getPersonalized() {
        return personalized;
    }

    public void setPersonalized(String personalized) {
        this.personalized = personalized;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public long getTimezoneTime() {
        return timezoneTime;
    }

    public void setTimezoneTime(long timezoneTime) {
        this.timezoneTime = timezoneTime;
    }
}
