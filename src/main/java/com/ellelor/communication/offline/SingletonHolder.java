/*
 * Holds the one Hs4sOffline, which the JVM creates on first access.
 */
package com.ellelor.communication.offline;

/**
 * static singleton
 * 
 */
class SingletonHolder {
	static final Hs4sOffline INSTANCE = new Hs4sOffline();

	private SingletonHolder() {
	}
}
