/*
 * Middle level of the all-remind tree, shaped like Data_Net_Chat_All_returnValue: a list of
 * Data_Net_Remind_All_data plus LeftNumber, OwnerId and TS, all stored as given.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Remind_All_returnValue {
	private List<Data_Net_Remind_All_data> Data;
	private int LeftNumber;
	private int OwnerId;
	private long TS;
	public List<Data_Net_Remind_All_data> getData() {
		return Data;
	}
	public int getLeftNumber() {
		return LeftNumber;
	}
	public int getOwnerId() {
		return OwnerId;
	}
	public long getTS() {
		return TS;
	}
	public void setData(List<Data_Net_Remind_All_data> data) {
		Data = data;
	}
	public void setLeftNumber(int leftNumber) {
		LeftNumber = leftNumber;
	}
	public void setOwnerId(int ownerId) {
		OwnerId = ownerId;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
