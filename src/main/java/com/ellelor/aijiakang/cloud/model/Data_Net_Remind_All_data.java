/*
 * Groups Data_Net_Remind_All_remindData entries under one PhoneDataID string. Its accessors are
 * spelled PhoneDataId, unlike the field itself and the getPhoneDataID of the chat classes.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Remind_All_data {
	private String PhoneDataID;
	private List<Data_Net_Remind_All_remindData> RemindData;
	public String getPhoneDataId() {
		return PhoneDataID;
	}
	public List<Data_Net_Remind_All_remindData> getRemindData() {
		return RemindData;
	}
	public void setPhoneDataId(String phoneDataId) {
		PhoneDataID = phoneDataId;
	}
	public void setRemindData(List<Data_Net_Remind_All_remindData> remindData) {
		RemindData = remindData;
	}
}
