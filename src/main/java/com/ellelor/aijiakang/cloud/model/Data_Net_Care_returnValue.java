/*
 * Mutable holder for a list of Data_Net_Care_data together with an int LeftNumber and a long TS;
 * each getter returns its field and each setter overwrites it with no checks.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Care_returnValue {
	private List<Data_Net_Care_data> Data;
	private int LeftNumber;
	private long TS;
	public List<Data_Net_Care_data> getData() {
		return Data;
	}
	public int getLeftNumber() {
		return LeftNumber;
	}
	public long getTS() {
		return TS;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getData.
	 */
	public void setData(List<Data_Net_Care_data> data) {
		Data = data;
	}
	public void setLeftNumber(int leftNumber) {
		LeftNumber = leftNumber;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
