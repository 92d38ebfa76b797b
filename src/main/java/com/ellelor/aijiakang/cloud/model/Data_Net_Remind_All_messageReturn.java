/*
 * Outer wrapper of the all-remind reply, holding a queue number, an int result, a message, a list
 * of Data_Net_Remind_All_returnValue and a long TS. Each list element nests
 * Data_Net_Remind_All_data groups, which in turn list remind entries, in the same shape as the
 * all-chat tree.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Remind_All_messageReturn {
	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private List<Data_Net_Remind_All_returnValue> ReturnValue;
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
	public List<Data_Net_Remind_All_returnValue> getReturnValue() {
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
	public void setReturnValue(List<Data_Net_Remind_All_returnValue> returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
