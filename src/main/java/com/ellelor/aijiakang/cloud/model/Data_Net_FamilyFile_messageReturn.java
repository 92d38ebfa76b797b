/*
 * Reply wrapper for family files, holding a queue number, a result, a message, a list of
 * Data_Net_FamilyFile_returnValue and a long ts. Here result is a String and the ts accessors are
 * getTs and setTs, unlike the int Result and the getTS of the other reply wrappers.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_FamilyFile_messageReturn {
	private int QueueNum;
	private String result;
	private String ResultMessage;
	private List<Data_Net_FamilyFile_returnValue> returnValue;
	private long ts;
	public int getQueueNum() {
		return QueueNum;
	}
	public String getResult() {
		return result;
	}
	public String getResultMessage() {
		return ResultMessage;
	}
	public List<Data_Net_FamilyFile_returnValue> getReturnValue() {
		return returnValue;
	}
	public long getTs() {
		return ts;
	}
	public void setQueueNum(int queueNum) {
		QueueNum = queueNum;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setResultMessage(String resultMessage) {
		ResultMessage = resultMessage;
	}
	/**
	 * Stores the list reference as given, without copying it or checking for null.
	 */
	public void setReturnValue(List<Data_Net_FamilyFile_returnValue> returnValue) {
		this.returnValue = returnValue;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
}
