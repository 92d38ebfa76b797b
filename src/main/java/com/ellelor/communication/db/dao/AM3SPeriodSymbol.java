package com.ellelor.communication.db.dao;

/**
 * One period of AM3S sleep or workout period (its length in LastTime).
 */
public class AM3SPeriodSymbol {
	private int LastTime;

	public int getLastTime() {
		return LastTime;
	}
}
