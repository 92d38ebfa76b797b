/*
 * Wraps a reply whose payload is a single int ReturnValue, next to the QueueNum, int Result,
 * ResultMessage and long TS fields shared with the other reply wrappers. Every numeric field reads
 * as zero until set, and ResultMessage reads as null.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnMessageInt {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private int ReturnValue;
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

	public int getReturnValue() {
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

	public void setReturnValue(int returnValue) {
		ReturnValue = returnValue;
	}

	public void setTS(long tS) {
		TS = tS;
	}

}
