/*
 * One measurement record with 23 fields, built either empty by the no-argument constructor or all
 * at once by the 22-argument one, then read and changed through plain getters and setters. It
 * appears in the Data list of Data_Net_BPMeasureResult_bpFamilyData, and toString renders every
 * field under labels that often differ from the field names.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_BPMeasureResult_data {
    /**
     * The only field that neither constructor sets, so it stays null until setWL is called, and
     * toString prints it as null.
     */
    private List<String> WL;
    private String Note;
    private String MechineDeviceID;
    private String Weather;
    /**
     * After the no-argument constructor this is the only numeric field that does not start at 0.
     */
    private int TakePill;
    /**
     * These are floats while HR and BPL are ints; no setter checks any range.
     */
    private float HP;
    private float LP;
    private int HR;
    private int BPL;
    private int IsArr;
    private int MeasureType;
    private long MeasureTime;
    private String MechineType;
    private int ChangeType;
    private long LastChangeTime;
    private String PhoneDataID;
    private long PhoneCreateTime;
    /**
     * Lat and Lon are doubles and TimeZone is a float, so TimeZone can hold a fractional value
     * such as 5.5 exactly.
     */
    private double Lat;
    private double Lon;
    private float TimeZone;
    private int Mood;
    private int Activity;
    private long NoteTS;

    /**
     * Note, MechineDeviceID and Weather start as empty strings, so calling a method on them right
     * after construction does not throw. MechineType and PhoneDataID get no such value and stay
     * null.
     */
    public Data_Net_BPMeasureResult_data() {
        this.Note = new String();
        this.MechineDeviceID = new String();
        this.Weather = new String();
        // Set to -1 rather than the default 0; the other constructor stores takePill as given.
        this.TakePill = -1;
    }

    /**
     * Copies each argument into its field with no validation, keeps null strings as null and
     * leaves WL null. Argument order differs from field order: note is eighth, followed by
     * mechineType and mechineDeviceID, and weather is nineteenth, between mood and activity.
     * Swapping adjacent String arguments therefore compiles without error. For example, passing
     * 120f, 80f, 70 first stores 120.0 in HP, 80.0 in LP and 70 in HR.
     */
    public Data_Net_BPMeasureResult_data(float hp, float lp, int hr, int bpl, int isArr, int measureType, long measureTime, String note, String mechineType, String mechineDeviceID, int changeType, long lastChangeTime, String phoneDataID, long phoneCreateTime, double lat, double lon, float timeZone, int mood, String weather, int activity, long noteTS, int takePill) {
        this.HP = hp;
        this.LP = lp;
        this.HR = hr;
        this.BPL = bpl;
        this.IsArr = isArr;
        this.MeasureType = measureType;
        this.MeasureTime = measureTime;
        this.Note = note;
        this.MechineType = mechineType;
        this.MechineDeviceID = mechineDeviceID;
        this.ChangeType = changeType;
        this.LastChangeTime = lastChangeTime;
        this.PhoneDataID = phoneDataID;
        this.PhoneCreateTime = phoneCreateTime;
        this.Lat = lat;
        this.Lon = lon;
        this.TimeZone = timeZone;
        this.Mood = mood;
        this.Weather = weather;
        this.Activity = activity;
        this.NoteTS = noteTS;
        this.TakePill = takePill;
    }

    public int getActivity() {
        return this.Activity;
    }

    public int getBPL() {
        return this.BPL;
    }

    public int getChangeType() {
        return this.ChangeType;
    }

    public float getHP() {
        return this.HP;
    }

    public int getHR() {
        return this.HR;
    }

    public int getIsArr() {
        return this.IsArr;
    }

    public float getLP() {
        return this.LP;
    }

    public long getLastChangeTime() {
        return this.LastChangeTime;
    }

    public double getLat() {
        return this.Lat;
    }

    public double getLon() {
        return this.Lon;
    }

    public long getMeasureTime() {
        return this.MeasureTime;
    }

    public int getMeasureType() {
        return this.MeasureType;
    }

    public String getMechineDeviceID() {
        return this.MechineDeviceID;
    }

    public String getMechineType() {
        return this.MechineType;
    }

    public int getMood() {
        return this.Mood;
    }

    public String getNote() {
        return this.Note;
    }

    public long getNoteTS() {
        return this.NoteTS;
    }

    public long getPhoneCreateTime() {
        return this.PhoneCreateTime;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    /**
     * Returns -1 for a record built by the no-argument constructor and never given a TakePill.
     */
    public int getTakePill() {
        return this.TakePill;
    }

    public float getTimeZone() {
        return this.TimeZone;
    }

    /**
     * Returns the stored list itself, so changes to it show in this record.
     */
    public List<String> getWL() {
        return this.WL;
    }

    public String getWeather() {
        return this.Weather;
    }

    public void setActivity(int activity) {
        this.Activity = activity;
    }

    public void setBPL(int bpl) {
        this.BPL = bpl;
    }

    public void setChangeType(int changeType) {
        this.ChangeType = changeType;
    }

    public void setHP(float hp) {
        this.HP = hp;
    }

    public void setHR(int hr) {
        this.HR = hr;
    }

    public void setIsArr(int isArr) {
        this.IsArr = isArr;
    }

    public void setLP(float lp) {
        this.LP = lp;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.LastChangeTime = lastChangeTime;
    }

    public void setLat(double lat) {
        this.Lat = lat;
    }

    public void setLon(double lon) {
        this.Lon = lon;
    }

    public void setMeasureTime(long measureTime) {
        this.MeasureTime = measureTime;
    }

    public void setMeasureType(int measureType) {
        this.MeasureType = measureType;
    }

    public void setMechineDeviceID(String mechineDeviceID) {
        this.MechineDeviceID = mechineDeviceID;
    }

    public void setMechineType(String mechineType) {
        this.MechineType = mechineType;
    }

    public void setMood(int mood) {
        this.Mood = mood;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public void setNoteTS(long noteTS) {
        this.NoteTS = noteTS;
    }

    public void setPhoneCreateTime(long phoneCreateTime) {
        this.PhoneCreateTime = phoneCreateTime;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }

    public void setTakePill(int takePill) {
        this.TakePill = takePill;
    }

    public void setTimeZone(float timeZone) {
        this.TimeZone = timeZone;
    }

    public void setWL(List<String> wL) {
        this.WL = wL;
    }

    public void setWeather(String weather) {
        this.Weather = weather;
    }

    /**
     * Output starts with the text Data_TB_BPMeasureResult [ and uses labels such as sys for HP,
     * dia for LP, pulse for HR, bpLevel for BPL, isIHB for IsArr, wavelet for WL, bpDataID for
     * PhoneDataID and NoteChangeTime for NoteTS. Null fields print as null. For example, HP 120.0
     * and LP 80.0 give "sys=120.0, dia= 80.0", with an extra space after dia=.
     */
    @Override
    public String toString() {
        return "Data_TB_BPMeasureResult [sys=" + this.HP + ", dia= " + this.LP + ", pulse=" + this.HR + ", bpLevel=" + this.BPL + ", isIHB=" + this.IsArr + ", wavelet=" + this.WL + ", measureType=" + this.MeasureType + ", bpMeasureDate=" + this.MeasureTime + ", bpNote=" + this.Note + ", deviceType=" + this.MechineType + ", bpmDeviceID=" + this.MechineDeviceID + ", changeType=" + this.ChangeType + ", lastChangeTime=" + this.LastChangeTime + ", bpDataID=" + this.PhoneDataID + ", dataCreatTime=" + this.PhoneCreateTime + ", lat=" + this.Lat + ", lon=" + this.Lon + ", timeZone=" + this.TimeZone + ", bpMood=" + this.Mood + ", weather=" + this.Weather + ", bpActivity=" + this.Activity + ", NoteChangeTime=" + this.NoteTS + ", takePill = " + this.TakePill + "]";
    }
}
