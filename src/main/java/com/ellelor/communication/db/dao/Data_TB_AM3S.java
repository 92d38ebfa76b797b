/*
 * Serializable record of one AM3S data set: sleep and sport ids, a start and end date, totals for
 * steps, distance, step length and calories, AM3SPeriodSymbol lists for sleep, workout, walking
 * and walking during sleep, and sleep-stage counts. Each list getter returns a new empty list when
 * its field is null, so callers can iterate without null checks. countWorkOutTime,
 * countWalkingTime and countTotalSleep work out durations from the lists and counts rather than
 * reading stored fields.
 */
package com.ellelor.communication.db.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class Data_TB_AM3S implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> sleepDataId;
	private String sportDataId = "";
	private long date = 0;
	private long endDate;
	private int steps = 0;
	private float distance = 0;
	private int stepLength = 0;
	private float calories = 0;
	private ArrayList<AM3SPeriodSymbol> sleepDetails;
	private ArrayList<AM3SPeriodSymbol> workoutDetails;
	private ArrayList<AM3SPeriodSymbol> walkDetails;
	private ArrayList<AM3SPeriodSymbol> walkDetailsWhileSleep;

	private int awake;
	private int deepSleep;
	private int lightSleep;
	private int fallSleep;
	private int totalSleep;

	private ArrayList<String> sleepSectionIdList;

	private boolean hasFourSection = false;

	/**
	 * The empty list returned for a null field is new on each call and is not stored, so adding to
	 * it changes nothing here; call setSleepDataId to keep a list. The same holds for every list
	 * getter below.
	 */
	public ArrayList<String> getSleepDataId() {
		if (sleepDataId == null) {
			return new ArrayList<String>();
		}
		return sleepDataId;
	}

	public void setSleepDataId(ArrayList<String> sleepDataId) {
		this.sleepDataId = sleepDataId;
	}

	public String getSportDataId() {
		return sportDataId;
	}

	public void setSportDataId(String sportDataId) {
		this.sportDataId = sportDataId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	/**
	 * Adds getLastTime of each workout entry, reading the field directly. Two entries of 10 and 15
	 * give 25, and a null list gives 0.
	 */
	public int countWorkOutTime() {
		int workoutTime = 0;
		if (workoutDetails != null) {
			int size = workoutDetails.size();
			for (int i = 0; i < size; i++) {
				workoutTime += workoutDetails.get(i).getLastTime();
			}
		}
		return workoutTime;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Counts each walk entry as 5 whatever its contents: 12 entries give 60, and a null list gives
	 * 0.
	 */
	public int countWalkingTime() {
		int walkTime = 0;
		if (walkDetails != null) {
			walkTime = walkDetails.size() * 5;
		}
		return walkTime;
	}

	public ArrayList<AM3SPeriodSymbol> getSleepDetails() {
		if (sleepDetails == null) {
			return new ArrayList<AM3SPeriodSymbol>();
		}
		return sleepDetails;
	}

	public void setSleepDetails(ArrayList<AM3SPeriodSymbol> sleepDetails) {
		this.sleepDetails = sleepDetails;
	}

	public ArrayList<AM3SPeriodSymbol> getWorkoutDetails() {
		if (workoutDetails == null) {
			return new ArrayList<AM3SPeriodSymbol>();
		}
		return workoutDetails;
	}

	public void setWorkoutDetails(ArrayList<AM3SPeriodSymbol> workoutDetails) {
		this.workoutDetails = workoutDetails;
	}

	public ArrayList<AM3SPeriodSymbol> getWalkDetails() {
		if (walkDetails == null) {
			return new ArrayList<AM3SPeriodSymbol>();
		}
		return walkDetails;
	}

	public void setWalkDetails(ArrayList<AM3SPeriodSymbol> walkDetails) {
		this.walkDetails = walkDetails;
	}

	public int getStepLength() {
		return stepLength;
	}

	public void setStepLength(int stepLength) {
		this.stepLength = stepLength;
	}

	public float getCalories() {
		return calories;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public int getAwake() {
		return awake;
	}

	public void setAwake(int awake) {
		this.awake = awake;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getLightSleep() {
		return lightSleep;
	}

	public void setLightSleep(int lightSleep) {
		this.lightSleep = lightSleep;
	}

	public int getFallSleep() {
		return fallSleep;
	}

	public void setFallSleep(int fallSleep) {
		this.fallSleep = fallSleep;
	}

	public int getTotalSleep() {
		return totalSleep;
	}

	public void setTotalSleep(int totalSleep) {
		this.totalSleep = totalSleep;
	}

	/**
	 * Multiplies the light, deep and awake counts by 5 (minutes, per the existing note). fallSleep
	 * is left out, and the stored totalSleep is neither read nor updated. Example: 40 light, 20
	 * deep and 6 awake give 330.
	 */
	public int countTotalSleep() {
		int total = 0;
		total = (getLightSleep() + getDeepSleep() + getAwake()) * 5;// 乘以5分钟
		return total;
	}
	
	public ArrayList<String> getSleepSectionIdList() {
		if (sleepSectionIdList == null) {
			return new ArrayList<String>();
		}
		return sleepSectionIdList;
	}

	public void setSleepSectionIdList(ArrayList<String> sleepSectionIdList) {
		this.sleepSectionIdList = sleepSectionIdList;
	}
	
	/**
	 * False unless setHasFourSection(true) is called, since nothing in this class sets it.
	 */
	public boolean isHasFourSection() {
		return hasFourSection;
	}

	public void setHasFourSection(boolean hasFourSection) {
		this.hasFourSection = hasFourSection;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public ArrayList<AM3SPeriodSymbol> getWalkDetailsWhileSleep() {
		if (walkDetailsWhileSleep == null) {
			return new ArrayList<AM3SPeriodSymbol>();
		}
		return walkDetailsWhileSleep;
	}

	public void setWalkDetailsWhileSleep(
			ArrayList<AM3SPeriodSymbol> walkDetailsWhileSleep) {
		this.walkDetailsWhileSleep = walkDetailsWhileSleep;
	}

}
