/*
 * Pairs an int OwnerId and a long TimeZoneTS with a Data payload held as a Gson JsonObject,
 * leaving the payload's members for callers to read and convert.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonObject;

public class NetDataReturnContentBPData {

	private JsonObject Data;
	private int OwnerId;
	private long TimeZoneTS;

	public JsonObject getData() {
		return Data;
	}

	public int getOwnerId() {
		return OwnerId;
	}

	public long getTimeZoneTS() {
		return TimeZoneTS;
	}

	public void setData(JsonObject data) {
		Data = data;
	}

	public void setOwnerId(int ownerId) {
		OwnerId = ownerId;
	}

	public void setTimeZoneTS(long timeZoneTS) {
		TimeZoneTS = timeZoneTS;
	}

}
