/*
 * Holds only the list of Data_Net_Friend_data, which it stores and returns by reference.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Friend_returnValue {
	private List<Data_Net_Friend_data> Data;
	public List<Data_Net_Friend_data> getData() {
		return Data;
	}
	public void setData(List<Data_Net_Friend_data> data) {
		Data = data;
	}
}
