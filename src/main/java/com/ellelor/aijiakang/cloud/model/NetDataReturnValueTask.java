/*
 * Holds the same four task fields as Data_Net_Task_ReturnValue, TId, TState, TType and a
 * JsonObject TContent, but as a separate type, so a value of one cannot be passed where the other
 * is expected.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonObject;

public class NetDataReturnValueTask {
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
