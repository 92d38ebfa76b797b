/*
 * Holds one task entry for that list: int TId and TState, a string TType, and the TContent payload
 * kept as a Gson JsonObject tree rather than a typed class, so callers read its members
 * themselves.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonObject;

public class Data_Net_Task_ReturnValue {
	private JsonObject TContent;
	private int TId;
	private int TState;
	private String TType;

	public JsonObject getTContent() {
		return TContent;
	}

	public int getTId() {
		return TId;
	}

	public int getTState() {
		return TState;
	}

	public String getTType() {
		return TType;
	}

	public void setTContent(JsonObject tContent) {
		TContent = tContent;
	}

	public void setTId(int tId) {
		TId = tId;
	}

	public void setTState(int tState) {
		TState = tState;
	}

	public void setTType(String tType) {
		TType = tType;
	}

}
