/*
 * Reply wrapper for a phone lookup, holding a queue number, an int result, message text, a list of
 * Data_Net_Phone_ReturnValue and a long TS. The list may be null or empty, and the accessors pass
 * either through unchanged.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Phone_MessageReturn {
	private int  QueueNum;
	private int  Result;
	private String ResultMessage;
	private List<Data_Net_Phone_ReturnValue> ReturnValue;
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
	public List<Data_Net_Phone_ReturnValue> getReturnValue() {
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
	public void setReturnValue(List<Data_Net_Phone_ReturnValue> returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long ts) {
		TS = ts;
	}
	
}
