/*
 * Holds a warning for a set of readings: a JsonArray BPData, an int WaringLevel and its text. The
 * class fixes no range for the level; the setter accepts any int.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class NetDataReturnValueBPWarning {
	private JsonArray BPData;
	private int WaringLevel;
	private String WaringText;
	public JsonArray getBPData() {
		return BPData;
	}
	public int getWaringLevel() {
		return WaringLevel;
	}
	public String getWaringText() {
		return WaringText;
	}
	public void setBPData(JsonArray bPData) {
		BPData = bPData;
	}
	public void setWaringLevel(int waringLevel) {
		WaringLevel = waringLevel;
	}
	public void setWaringText(String waringText) {
		WaringText = waringText;
	}
	
	
}
