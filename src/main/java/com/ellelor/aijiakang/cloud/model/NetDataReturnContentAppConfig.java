/*
 * Holds one configuration entry as a string Key, its string Values and a long TS; the values
 * string is kept whole, not split or parsed.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnContentAppConfig {

	private String Key;
	private long TS;
	private String Values;

	public String getKey() {
		return Key;
	}

	public long getTS() {
		return TS;
	}

	public String getValues() {
		return Values;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setTS(long tS) {
		TS = tS;
	}

	public void setValues(String values) {
		Values = values;
	}

}
