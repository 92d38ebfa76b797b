/*
 * Outer wrapper of the single-chat reply; unlike the all-chat wrapper, it holds one
 * Data_Net_Chat_returnValue rather than a list, and that value lists the Data_Net_Chat_data groups
 * and their comments.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Chat_messageReturn {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	/**
	 * Null until it is set, so callers must check it before calling getData on it, or the call
	 * throws.
	 */
	private Data_Net_Chat_returnValue ReturnValue;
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
	public Data_Net_Chat_returnValue getReturnValue() {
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
	public void setReturnValue(Data_Net_Chat_returnValue returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
