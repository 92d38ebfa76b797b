/*
 * Pairs a Gson JsonArray Data with a long TS; an unset Data reads as null rather than as an empty
 * array.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class NetDataReturnValueTip {
	private JsonArray Data;
	private long TS;

	public JsonArray getData() {
		return Data;
	}

	public long getTS() {
		return TS;
	}

	public void setData(JsonArray data) {
		Data = data;
	}

	public void setTS(long tS) {
		TS = tS;
	}

}
