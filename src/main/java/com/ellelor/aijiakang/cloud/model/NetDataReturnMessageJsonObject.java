/*
 * Wraps a reply whose ReturnValue is a Gson JsonObject. Unlike the int, long, string and array
 * wrappers, Result here is a String, so code that checks the result code against a number must
 * compare or parse text for this class.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonObject;

public class NetDataReturnMessageJsonObject {
	private int QueueNum;
	private String Result;
	private String ResultMessage;
	private JsonObject ReturnValue;
	private long TS;
	
	public int getQueueNum() {
		return QueueNum;
	}
	public String getResult() {
		return Result;
	}
	public String getResultMessage() {
		return ResultMessage;
	}
	public JsonObject getReturnValue() {
		return ReturnValue;
	}
	public long getTS() {
		return TS;
	}
	public void setQueueNum(int queueNum) {
		QueueNum = queueNum;
	}
	public void setResult(String result) {
		Result = result;
	}
	public void setResultMessage(String resultMessage) {
		ResultMessage = resultMessage;
	}
	public void setReturnValue(JsonObject returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long tS) {
		TS = tS;
	}
	
}
