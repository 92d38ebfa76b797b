/*
 * Wraps a reply whose ReturnValue is a long, for payloads that may exceed int range; otherwise it
 * matches NetDataReturnMessageInt field for field. Unset numeric fields read as zero and
 * ResultMessage as null.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnMessageLong {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private long ReturnValue;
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

	public long getReturnValue() {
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

	public void setReturnValue(long returnValue) {
		ReturnValue = returnValue;
	}

	public void setTS(long tS) {
		TS = tS;
	}

}
