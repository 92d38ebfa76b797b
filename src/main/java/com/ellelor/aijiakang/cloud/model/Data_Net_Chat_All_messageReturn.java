/*
 * Outermost wrapper of the all-chat reply, holding a queue number, an int result, message text, a
 * list of Data_Net_Chat_All_returnValue and a long TS. Each list element nests data groups, which
 * in turn list their comments.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Chat_All_messageReturn {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private List<Data_Net_Chat_All_returnValue> ReturnValue;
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
	public List<Data_Net_Chat_All_returnValue> getReturnValue() {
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
	/**
	 * Stores the passed list itself; null is accepted and is then what getReturnValue returns.
	 */
	public void setReturnValue(List<Data_Net_Chat_All_returnValue> returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
