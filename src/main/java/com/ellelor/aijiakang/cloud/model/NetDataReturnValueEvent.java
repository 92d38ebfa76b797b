/*
 * Holds promotion data: three string fields for code, limit and state, a Gson JsonArray of entries
 * and a long EndTime. Accessors store values as given.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class NetDataReturnValueEvent {
	private String ActCode;// 随手拍广告码
	private String ActLimit;// 随手拍广告限制
	/**
	 * Because this field is a String, the shown states 1 and 2 must be matched as the texts "1"
	 * and "2"; an int comparison will not compile, and parsing fails on null or non-numeric text.
	 */
	private String ActState;// 随手拍广告状态（1,2展示，其他不展示）
	private JsonArray Data;
	private long EndTime;

	public String getActCode() {
		return ActCode;
	}

	public String getActLimit() {
		return ActLimit;
	}

	public String getActState() {
		return ActState;
	}

	public JsonArray getData() {
		return Data;
	}

	public long getEndTime() {
		return EndTime;
	}

	public void setActCode(String actCode) {
		ActCode = actCode;
	}

	public void setActLimit(String actLimit) {
		ActLimit = actLimit;
	}

	public void setActState(String actState) {
		ActState = actState;
	}

	public void setData(JsonArray data) {
		Data = data;
	}

	public void setEndTime(long endTime) {
		EndTime = endTime;
	}

}
