/*
 * Serializable value holder for one alarm entry: id, hour, minute, a repeat flag, a week byte and
 * an isOpen flag. Constructors and setters store values as given, without range checks. The
 * no-argument constructor leaves every field at zero or false.
 */
package com.ellelor.communication.device.ins;

import java.io.Serializable;

public class AlarmClockData implements Serializable{

	
	/**
	 * Kept fixed so that serialized instances stay readable; changing it makes previously
	 * serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 102L;
	private int id;
	private int hour;
	private int min;
	private boolean isRepeat;
	private byte week;
	private boolean isOpen;

	public AlarmClockData(int id, int hour, int min, boolean isRepeat,
			byte week, boolean isOpen) {
		super();
		this.id = id;
		this.hour = hour;
		this.min = min;
		this.isRepeat = isRepeat;
		this.week = week;
		this.isOpen = isOpen;
	}

	public AlarmClockData() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public byte getWeek() {
		return week;
	}

	public void setWeek(byte week) {
		this.week = week;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

}
