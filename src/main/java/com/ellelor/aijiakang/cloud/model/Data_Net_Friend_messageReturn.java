/*
 * Reply wrapper for friends, holding a queue number, an int result, a message, one
 * Data_Net_Friend_returnValue and a long TS. Friend groups are reached through
 * getReturnValue().getData(), which throws if ReturnValue was never set.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Friend_messageReturn {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private Data_Net_Friend_returnValue ReturnValue;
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
	public Data_Net_Friend_returnValue getReturnValue() {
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
	public void setReturnValue(Data_Net_Friend_returnValue returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
