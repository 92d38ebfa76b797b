/*
 * One entry of the family-file reply, holding an int lineId, an int lineType, a long TS and a list
 * of Data_Net_FamilyFile_file items, with plain accessors and no checks.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_FamilyFile_returnValue {
	private long TS;
	private List<Data_Net_FamilyFile_file> filesData;
	private int lineId;   
	private int lineType;
	public List<Data_Net_FamilyFile_file> getFilesData() {
		return filesData;
	}
	public int getLineId() {
		return lineId;
	}
	public int getLineType() {
		return lineType;
	}
	public long getTS() {
		return TS;
	}
	/**
	 * The given list is stored by reference, so later changes by the caller show through
	 * getFilesData.
	 */
	public void setFilesData(List<Data_Net_FamilyFile_file> filesData) {
		this.filesData = filesData;
	}
	public void setLineId(int lineId) {
		this.lineId = lineId;
	}
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
