/*
 * Wraps a reply whose ReturnValue is a Gson JsonArray, so callers iterate the elements and convert
 * each one themselves. The other fields match NetDataReturnMessageInt; an unset ReturnValue is
 * null, not an empty array.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class NetDataReturnMessageJsonArray {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private JsonArray ReturnValue;
	private long TS;
	
	public int getQueueNum() {
		return QueueNum;
	}
	public int getResult() {
		return Result;
	}
	public String getResultMessage() {
		return ResultMessage;
	}
	public JsonArray getReturnValue() {
		return ReturnValue;
	}
	public long getTS() {
		return TS;
	}
	public void setQueueNum(int queueNum) {
		QueueNum = queueNum;
	}
	public void setResult(int result) {
		Result = result;
	}
	public void setResultMessage(String resultMessage) {
		ResultMessage = resultMessage;
	}
	public void setReturnValue(JsonArray returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long tS) {
		TS = tS;
	}
	
}
