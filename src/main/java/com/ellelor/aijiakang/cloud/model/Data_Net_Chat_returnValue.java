/*
 * Holds the list of Data_Net_Chat_data groups with an int LeftNumber and a long TS; unlike
 * Data_Net_Chat_All_returnValue, it has no OwnerId.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Chat_returnValue {
	private List<Data_Net_Chat_data> Data;
	private int LeftNumber;
	private long TS;
	public List<Data_Net_Chat_data> getData() {
		return Data;
	}
	public int getLeftNumber() {
		return LeftNumber;
	}
	public long getTS() {
		return TS;
	}
	public void setData(List<Data_Net_Chat_data> data) {
		Data = data;
	}
	public void setLeftNumber(int leftNumber) {
		LeftNumber = leftNumber;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
