/*
 * One friend group inside Data_Net_Friend_returnValue, holding an int FId, a list of
 * Data_Net_Friend_mbData members, a remark, a long TS and a UserId.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Friend_data {
	private int FId;	
	private List<Data_Net_Friend_mbData> MbData;
	private String Remark;
	private long TS;
	private int UserId;
	public int getFId() {
		return FId;
	}
	public List<Data_Net_Friend_mbData> getMbData() {
		return MbData;
	}
	public String getRemark() {
		return Remark;
	}
	public long getTS() {
		return TS;
	}
	public int getUserId() {
		return UserId;
	}
	public void setFId(int fId) {
		FId = fId;
	}
	/**
	 * Stores the given list itself; getMbData returns null until this is called.
	 */
	public void setMbData(List<Data_Net_Friend_mbData> mbData) {
		MbData = mbData;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public void setTS(long ts) {
		TS = ts;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
}
