/*
 * Holds a task-list reply: a queue number, an int result code with its message, a list of
 * Data_Net_Task_ReturnValue entries and a long TS. Each accessor reads or writes one field with no
 * checks, so a null list stays null and the list passed to the setter is stored as given.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Task_MessageReturn {

	private int QueueNum;
	private int Result;
	private String ResultMessage;
	private List<Data_Net_Task_ReturnValue> ReturnValue;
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
	public List<Data_Net_Task_ReturnValue> getReturnValue() {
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
	public void setReturnValue(List<Data_Net_Task_ReturnValue> returnValue) {
		ReturnValue = returnValue;
	}
	public void setTS(long tS) {
		TS = tS;
	}
	
	
	


}
