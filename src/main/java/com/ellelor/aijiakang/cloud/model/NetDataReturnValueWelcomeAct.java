/*
 * Holds promotion data like NetDataReturnValueEvent plus an int ActIsView flag: a string code,
 * limit and state, a Gson JsonArray of entries and a long EndTime. Accessors store values
 * unchanged.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class NetDataReturnValueWelcomeAct {
	private String ActCode;// 广告码
	/**
	 * This flag is an int, while ActState below is a String, so the two are checked in different
	 * ways; any int is accepted, not just 0 and 1.
	 */
	private int ActIsView;// 广告是否被看过，0是没有，1是看过
	private String ActLimit;// 广告限制
	private String ActState;// 广告状态（1,2展示，其他不展示）
	private JsonArray Data;
	private long EndTime;

	public String getActCode() {
		return ActCode;
	}

	public int getActIsView() {
		return ActIsView;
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

	public void setActIsView(int actIsView) {
		ActIsView = actIsView;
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
