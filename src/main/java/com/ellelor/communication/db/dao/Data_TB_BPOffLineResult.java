/*
 * Holds one offline measurement record (sys, dia and pulse values with device, location, weather
 * strings, mood, note and several timestamps) as mutable fields filled through setters. Each
 * setter stores its argument into one field with no check or conversion. The class declares no
 * getters and no constructor of its own, so a field that is never set keeps its Java default: 0
 * for numbers and null for strings.
 */
package com.ellelor.communication.db.dao;

/**
 * A row of TB_BPOfflineResult; its fields carry the column names, so DataBaseTools stores it.
 */
public class Data_TB_BPOffLineResult {
	/**
	 * Setter names and field names differ: setBpoffline_bpActivity writes bpOfflineActivity, and
	 * each setter below pairs with a field in the same way, so a search by setter name will not
	 * find the field.
	 */
	private int bpOfflineActivity;
	private String bpOfflineDataID;
	private int bpOfflineLevel;
	/**
	 * The measure, create, change and note-change times are all long; this class fixes no unit or
	 * epoch for them.
	 */
	private long bpOfflineMeasureDate;
	private String bpOfflineMeasureID;
	private int bpOfflineMood;
	private String bpOfflineNote;
	/**
	 * Written by setBpoffline_bpmDeviceID; the lower-case m after the prefix is part of the field
	 * name.
	 */
	private String bpOfflinemDeviceID;
	private int bpOfflineChangeType;
	private long bpOfflineDataCreatTime;
	private String bpOfflineDeviceType;
	/**
	 * Dia, Sys and TimeZone are float, so a fractional offset such as 5.5 keeps its half hour,
	 * while Pulse is an int.
	 */
	private float bpOfflineDia;
	/**
	 * Humidity, Temp, Visibility and Weather are kept as strings, so any text is accepted and
	 * nothing is parsed here.
	 */
	private String bpOfflineHumidity;
	private String bpOfflineIHealthCloud;
	private int bpOfflineIsIHB;
	private long bpOfflineLastChangeTime;
	private double bpOfflineLat;
	private double bpOfflineLon;
	/**
	 * Written by setBpoffline_measureType; the field keeps a lower-case m after the prefix.
	 */
	private int bpOfflinemeasureType;
	private long bpOfflineNoteChangeTime;
	private int bpOfflinePulse;
	private float bpOfflineSys;
	private String bpOfflineTemp;
	private float bpOfflineTimeZone;
	private String bpOfflineVisibility;
	private int bpOfflineWHO;
	private String bpOfflineWavelet;
	private String bpOfflineWeather;

	/**
	 * Each call overwrites the field, so the last value set is the one held.
	 */
	public void setBpoffline_bpActivity(int value) {
		this.bpOfflineActivity = value;
	}

	public void setBpoffline_bpDataID(String value) {
		this.bpOfflineDataID = value;
	}

	public void setBpoffline_bpLevel(int value) {
		this.bpOfflineLevel = value;
	}

	public void setBpoffline_bpMeasureDate(long value) {
		this.bpOfflineMeasureDate = value;
	}

	public void setBpoffline_bpMeasureID(String value) {
		this.bpOfflineMeasureID = value;
	}

	public void setBpoffline_bpMood(int value) {
		this.bpOfflineMood = value;
	}

	public void setBpoffline_bpNote(String value) {
		this.bpOfflineNote = value;
	}

	public void setBpoffline_bpmDeviceID(String value) {
		this.bpOfflinemDeviceID = value;
	}

	public void setBpoffline_changeType(int value) {
		this.bpOfflineChangeType = value;
	}

	public void setBpoffline_dataCreatTime(long value) {
		this.bpOfflineDataCreatTime = value;
	}

	public void setBpoffline_deviceType(String value) {
		this.bpOfflineDeviceType = value;
	}

	public void setBpoffline_dia(float value) {
		this.bpOfflineDia = value;
	}

	public void setBpoffline_humidity(String value) {
		this.bpOfflineHumidity = value;
	}

	public void setBpoffline_iHealthCloud(String value) {
		this.bpOfflineIHealthCloud = value;
	}

	public void setBpoffline_isIHB(int value) {
		this.bpOfflineIsIHB = value;
	}

	public void setBpoffline_lastChangeTime(long value) {
		this.bpOfflineLastChangeTime = value;
	}

	public void setBpoffline_lat(double value) {
		this.bpOfflineLat = value;
	}

	public void setBpoffline_lon(double value) {
		this.bpOfflineLon = value;
	}

	public void setBpoffline_measureType(int value) {
		this.bpOfflinemeasureType = value;
	}

	public void setBpoffline_noteChangeTime(long value) {
		this.bpOfflineNoteChangeTime = value;
	}

	public void setBpoffline_pulse(int value) {
		this.bpOfflinePulse = value;
	}

	public void setBpoffline_sys(float value) {
		this.bpOfflineSys = value;
	}

	public void setBpoffline_temp(String value) {
		this.bpOfflineTemp = value;
	}

	public void setBpoffline_timeZone(float value) {
		this.bpOfflineTimeZone = value;
	}

	public void setBpoffline_visibility(String value) {
		this.bpOfflineVisibility = value;
	}

	public void setBpoffline_wHO(int value) {
		this.bpOfflineWHO = value;
	}

	public void setBpoffline_wavelet(String value) {
		this.bpOfflineWavelet = value;
	}

	public void setBpoffline_weather(String value) {
		this.bpOfflineWeather = value;
	}
}
