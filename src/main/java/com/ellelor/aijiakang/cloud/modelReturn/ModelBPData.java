/*
 * Holds one blood-pressure record as plain mutable state: systolic and diastolic readings as
 * floats and pulse as an int, plus identifiers, timestamps, notes, weather text, location and two
 * JSON strings. Every field is private and is reached only through a getter and setter pair. Each
 * pair copies the value in or out with no checks, conversion or derived values, so whatever a
 * caller or mapper stores is returned as is. There is no constructor logic; defaults come from
 * field initializers and Java's zero values.
 */
package com.ellelor.aijiakang.cloud.modelReturn;

public class ModelBPData {
    /**
     * Most String fields start as a new String instance, so their getters return a non-null value
     * before any setter runs; the setters still accept null and store it.
     */
    private String iHealthCloud = new String();
    private int UsedUserID;
    /**
     * bpDataID has no initializer, so getBpDataID returns null until it is set, unlike most
     * neighbouring String fields.
     */
    private String bpDataID;
    private String wavelet = new String();
    private String bpNote = new String();
    private int isIHB;
    private int isDisplay;
    private String bpmDeviceID  = new String();
    /**
     * sys and dia are floats and pulse is an int; nothing here checks their ranges or how they
     * relate, so a diastolic value above systolic is kept unchanged.
     */
    private float sys;
    private float dia;
    private int pulse;

    /**
     * Reads bpMeasureDate, which is declared further down; Java lets methods use a field declared
     * later in the class, so the placement has no effect on behaviour.
     */
    public long getBpMeasureDate() {
        return bpMeasureDate;
    }

    public void setBpMeasureDate(long bpMeasureDate) {
        this.bpMeasureDate = bpMeasureDate;
    }

    /**
     * Timestamps are longs with no unit enforced here; getters return exactly what the setter
     * stored, and an unset value reads as 0.
     */
    private long bpMeasureDate;
    private long lastChangeTime;
    private long dataCreatTime;
    private String temp = new String();
    private String weather = new String();
    private String humidity = new String();
    private String visibility = new String();
    private String bpMeasureID = new String();
    private int bpMood;
    private int bpActivity;
    private int bpLevel;
    private int takePill;
    /**
     * lat and lon are doubles that default to 0.0, so an unset location cannot be told apart from
     * a stored 0.0 coordinate.
     */
    private double lat;
    private double lon;
    /**
     * Care_Json and Content_Json hold JSON as raw strings; this class never parses them, so their
     * shape depends entirely on the code that writes and reads them.
     */
    private String Care_Json = new String();
    private String Content_Json = new String();
    private String personalized = new String();
    private int changeType;
    private long timeZoneTS;
    /**
     * timeZone is a float, which allows fractional offsets, while timeZoneTS is a separate long;
     * nothing here keeps the two consistent.
     */
    private float timeZone;
    private long NoteChangeTime;
    private int wHO;
    /**
     * deviceType, like bpDataID, starts as null rather than as a new String.
     */
    private String deviceType;
    private int measureType;

    public long getDataCreatTime() {
        return dataCreatTime;
    }

    public String getiHealthCloud() {
        return iHealthCloud;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getUsedUserID() {
        return UsedUserID;
    }

    public String getBpDataID() {
        return bpDataID;
    }

    public String getWavelet() {
        return wavelet;
    }

    public String getBpNote() {
        return bpNote;
    }

    public int getIsIHB() {
        return isIHB;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public String getBpmDeviceID() {
        return bpmDeviceID;
    }

    public float getSys() {
        return sys;
    }

    public float getDia() {
        return dia;
    }

    public int getPulse() {
        return pulse;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public String getTemp() {
        return temp;
    }

    public String getWeather() {
        return weather;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getBpMeasureID() {
        return bpMeasureID;
    }

    public int getBpMood() {
        return bpMood;
    }

    public int getBpActivity() {
        return bpActivity;
    }

    public int getBpLevel() {
        return bpLevel;
    }

    public int getTakePill() {
        return takePill;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCare_Json() {
        return Care_Json;
    }

    public String getContent_Json() {
        return Content_Json;
    }

    public String getPersonalized() {
        return personalized;
    }

    public int getChangeType() {
        return changeType;
    }

    public long getTimeZoneTS() {
        return timeZoneTS;
    }

    public float getTimeZone() {
        return timeZone;
    }

    public long getNoteChangeTime() {
        return NoteChangeTime;
    }

    public int getwHO() {
        return wHO;
    }

    public int getMeasureType() {
        return measureType;
    }

    /**
     * Capitalized fields such as UsedUserID, Care_Json and NoteChangeTime are assigned without
     * this because the parameter name differs only in case; if a parameter is renamed to match its
     * field, this. must be added or the assignment goes to the parameter.
     */
    public void setUsedUserID(int usedUserID) {
        UsedUserID = usedUserID;
    }

    public void setiHealthCloud(String iHealthCloud) {
        this.iHealthCloud = iHealthCloud;
    }

    public void setBpDataID(String bpDataID) {
        this.bpDataID = bpDataID;
    }

    public void setWavelet(String wavelet) {
        this.wavelet = wavelet;
    }

    public void setBpNote(String bpNote) {
        this.bpNote = bpNote;
    }

    public void setIsIHB(int isIHB) {
        this.isIHB = isIHB;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setBpmDeviceID(String bpmDeviceID) {
        this.bpmDeviceID = bpmDeviceID;
    }

    public void setSys(float sys) {
        this.sys = sys;
    }

    public void setDia(float dia) {
        this.dia = dia;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public void setDataCreatTime(long dataCreatTime) {
        this.dataCreatTime = dataCreatTime;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setBpMeasureID(String bpMeasureID) {
        this.bpMeasureID = bpMeasureID;
    }

    public void setBpMood(int bpMood) {
        this.bpMood = bpMood;
    }

    public void setBpActivity(int bpActivity) {
        this.bpActivity = bpActivity;
    }

    public void setBpLevel(int bpLevel) {
        this.bpLevel = bpLevel;
    }

    public void setTakePill(int takePill) {
        this.takePill = takePill;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setCare_Json(String care_Json) {
        Care_Json = care_Json;
    }

    public void setContent_Json(String content_Json) {
        Content_Json = content_Json;
    }

    public void setPersonalized(String personalized) {
        this.personalized = personalized;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setTimeZoneTS(long timeZoneTS) {
        this.timeZoneTS = timeZoneTS;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    public void setNoteChangeTime(long noteChangeTime) {
        NoteChangeTime = noteChangeTime;
    }

    public void setwHO(int wHO) {
        this.wHO = wHO;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    /**
     * bpMeasureDeviceId is a separate field from bpmDeviceID, with its own accessors; setting one
     * leaves the other untouched.
     */
    private String bpMeasureDeviceId = new String();

    public String getBpMeasureDeviceId() {
        return bpMeasureDeviceId;
    }

    public void setBpMeasureDeviceId(String bpMeasureDeviceId) {
        this.bpMeasureDeviceId = bpMeasureDeviceId;
    }
}
