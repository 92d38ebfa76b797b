/*
 * Holds one reading of two int values, HP and LP, with its long MeasureTime; accessors store and
 * return each field unchanged.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataBPWarning {

	private int HP;
	private int LP;
	private long MeasureTime;

	public int getHP() {
		return HP;
	}

	public int getLP() {
		return LP;
	}

	public long getMeasureTime() {
		return MeasureTime;
	}

	public void setHP(int hP) {
		HP = hP;
	}

	public void setLP(int lP) {
		LP = lP;
	}

	public void setMeasureTime(long measureTime) {
		MeasureTime = measureTime;
	}

}
