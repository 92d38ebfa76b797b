/*
 * Wraps a reply whose ReturnValue is plain text, with the same int Result, ResultMessage, QueueNum
 * and long TS as the Int and Long wrappers. When unset, ReturnValue and ResultMessage are null,
 * while the numeric fields read as zero.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnMessageString {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private String ReturnValue;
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
	public String getReturnValue() {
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
	public void setReturnValue(String returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long tS) {
		TS = tS;
	}
}
