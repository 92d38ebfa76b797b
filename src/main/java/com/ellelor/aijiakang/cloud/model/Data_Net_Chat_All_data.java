/*
 * Groups the comments for one PhoneDataID string; instances are the elements of the Data list in
 * Data_Net_Chat_All_returnValue, and each holds Data_Net_Chat_All_commentData entries.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Chat_All_data {
	private List<Data_Net_Chat_All_commentData> CommentData;
	private String PhoneDataID;
	public List<Data_Net_Chat_All_commentData> getCommentData() {
		return CommentData;
	}
	public String getPhoneDataID() {
		return PhoneDataID;
	}
	public void setCommentData(List<Data_Net_Chat_All_commentData> commentData) {
		CommentData = commentData;
	}
	public void setPhoneDataID(String phoneDataId) {
		PhoneDataID = phoneDataId;
	}
}
