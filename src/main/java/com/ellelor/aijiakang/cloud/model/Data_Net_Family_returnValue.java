/*
 * Describes one family, holding a creator id, a list of Data_Net_Family_member, an int fId, logo
 * and voice URLs each paired with a long value, a name and a long fTS. The accessors keep the
 * lowercase f after get and set, so their names read getfId, setfName and so on.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Family_returnValue {
	private int createrId;
	private List<Data_Net_Family_member> mbData;
	private int fId;
	private long fLogoTs;
	private String fLogoUrl;
	private String fName;
	private long fTS;
	private long fVoiceTs;
	private String fVoiceUrl;

	public int getCreaterId() {
		return createrId;
	}
	public List<Data_Net_Family_member> getMbData() {
		return mbData;
	}
	public int getfId() {
		return fId;
	}
	public long getfLogoTs() {
		return fLogoTs;
	}
	public String getfLogoUrl() {
		return fLogoUrl;
	}
	public String getfName() {
		return fName;
	}
	public long getfTS() {
		return fTS;
	}
	public long getfVoiceTs() {
		return fVoiceTs;
	}
	public String getfVoiceUrl() {
		return fVoiceUrl;
	}
	public void setCreaterId(int createrId) {
		this.createrId = createrId;
	}
	/**
	 * Stores the list by reference, so members the caller adds to it later also appear in
	 * getMbData.
	 */
	public void setMbData(List<Data_Net_Family_member> mbData) {
		this.mbData = mbData;
	}
	public void setfId(int fId) {
		this.fId = fId;
	}
	public void setfLogoTs(long fLogoTs) {
		this.fLogoTs = fLogoTs;
	}
	public void setfLogoUrl(String fLogoUrl) {
		this.fLogoUrl = fLogoUrl;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public void setfTS(long fTS) {
		this.fTS = fTS;
	}
	public void setfVoiceTs(long fVoiceTs) {
		this.fVoiceTs = fVoiceTs;
	}
	public void setfVoiceUrl(String fVoiceUrl) {
		this.fVoiceUrl = fVoiceUrl;
	}
}
