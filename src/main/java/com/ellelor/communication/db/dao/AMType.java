/*
 * Three activity kinds, sleep, workout and walking, as enum constants.
 */
package com.ellelor.communication.db.dao;

public enum AMType {
	SLEEP, WORKOUT, WALKING
}
